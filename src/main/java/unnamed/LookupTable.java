/*
 * Contract for a lookup table: an offset and a length, plus a label for each lookup value.
 */
package unnamed;

public interface LookupTable
{
    public int getOffset();
    public int getLength();
    public String getLabel(int nLookupData);
}
