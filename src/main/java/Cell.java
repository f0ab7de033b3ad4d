public class Cell
{
	public int x, y;
}
