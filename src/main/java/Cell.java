/**
 * Mutable pair of pixel coordinates for one grid cell.
 */
public class Cell
{
	/**
	 * GridLoader reads these from the file in x-then-y order, then rounds them up to whole pixels
	 * when rescaling.
	 */
	public int pixelX, pixelY;
}
