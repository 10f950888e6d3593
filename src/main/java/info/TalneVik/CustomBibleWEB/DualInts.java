package info.TalneVik.CustomBibleWEB;

/**
 * A pair of ints, such as a screen's width and height or an entry's file offset and length.
 */
public class DualInts
{
	private final int mInt1;
	private final int mInt2;

	public DualInts(int int1, int int2)
	{
		mInt1 = int1;
		mInt2 = int2;
	}

	public int getInt1()
	{
		return mInt1;
	}

	public int getInt2()
	{
		return mInt2;
	}
}
