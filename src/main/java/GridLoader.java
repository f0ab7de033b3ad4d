import java.io.DataInputStream;
import java.io.InputStream;

public final class GridLoader
{
	public int rowValues[] = null;			// value of each row of data
	public Cell cells[][] = null;	// grid of cells, indexed [row][column]
	
	private final void reset ()
	{
		rowValues = null;
		cells = null;
		System.gc();
	}
	
	/**
	 * The file holds big-endian ints: the row value count, the row values, grid rows, grid
	 * columns, then x and y for each cell, row by row. A missing file ends the process, and a read
	 * error leaves the fields partly filled and unscaled.
	 */
	public final void loadFile (String filename, int screenScaleX, int screenScaleY)
	{
		reset ();
		
		try
		{
			InputStream file;
			
			if ((file = Util.openResource (filename)) == null)
			{
				System.out.println ("Could not load file " + filename);
				System.exit (0);
			}
			
			DataInputStream reader = new DataInputStream (file);
			
			// first, read in the number of rows of data
			rowValues = new int[reader.readInt()];
			
			// second, read in each row's data
			for (int i=0; i<rowValues.length; i++)
			{
				rowValues[i] = reader.readInt();
			}
			
			// third, read in the grid dimensions and each cell
			cells = new Cell[reader.readInt()][reader.readInt()];
			
			for (int row=0;row<cells.length;row++)
			{
				for (int col=0;col<cells[0].length;col++)
				{
					cells[row][col] = new Cell();
					cells[row][col].pixelX = reader.readInt();
					cells[row][col].pixelY = reader.readInt();
				}
			}
			
			// finally, close the reader
			reader.close();
			
			// apply screen scaling to the loaded data
			applyScaling (screenScaleX, screenScaleY);
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			
			System.out.println (e.getMessage ());
			
			System.out.println (e);
		}
	}
	
	/**
	 * X is scaled by screenScaleX over pixelX of the last row's second-to-last cell, and y by
	 * screenScaleY over the first cell's pixelY. Both factors are fixed before the loop overwrites
	 * those cells.
	 */
	private final void applyScaling (int screenScaleX, int screenScaleY)
	{
		// only scale once data has been loaded
		if (cells != null && rowValues != null)
		{
			// generate scale numbers for x and y values
			FixedNumber scaleX = FixedPoint.divide (new FixedNumber (Integer.toString (screenScaleX)), new FixedNumber (Integer.toString (cells[cells.length - 1][cells[0].length - 2].pixelX)));
			FixedNumber scaleY = FixedPoint.divide (new FixedNumber (Integer.toString (screenScaleY)), new FixedNumber (Integer.toString (cells[0][0].pixelY)));
			
			// apply scaling
			for (int currRow=0;currRow<cells.length;currRow++)
			{
				// apply x and y scaling to each column
				for (int currCol=0;currCol<cells[0].length;currCol++)
				{
					// With scaleX 2, pixelX 101 becomes 202, and ceil turns 49.5 into 50.
					cells[currRow][currCol].pixelX = FixedPoint.ceil(FixedPoint.multiply (new FixedNumber (Integer.toString (cells[currRow][currCol].pixelX)), scaleX)).toInteger(); 
					cells[currRow][currCol].pixelY = FixedPoint.ceil(FixedPoint.multiply (new FixedNumber (Integer.toString (cells[currRow][currCol].pixelY)), scaleY)).toInteger();
				}
				
				// apply x scaling to each row value
				rowValues[currRow] = FixedPoint.ceil(FixedPoint.multiply (new FixedNumber (Integer.toString (rowValues[currRow])), scaleX)).toInteger();
			}
		}
	}
}
