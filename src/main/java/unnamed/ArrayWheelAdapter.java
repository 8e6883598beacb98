/*
 * Serves an array's elements as text labels through LookupTable, with a fixed offset given at
 * construction, -1 by default.
 */
package unnamed;

public class ArrayWheelAdapter<T> implements LookupTable
{
	private T[] items;
	private int currentIndex;
	
    public ArrayWheelAdapter(T[]datas,int index)
    {
    	super();
    	this.items = datas;
    	currentIndex=index;
    }
    
    public ArrayWheelAdapter(T[]datas)
    {
    	this(datas,-1);	
    }
	
	@Override
	public int getLength()
	{
		return items.length;
	}

	@Override
	public String getLabel(int index)
	{
		// Indexes outside 0..length-1 give null instead of throwing.
		if (index >= 0 && index < items.length)
			return items[index].toString();

		return null;
	}

	@Override
	public int getOffset()
	{
		return currentIndex;
	}
}
