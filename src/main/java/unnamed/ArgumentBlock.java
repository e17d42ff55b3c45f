package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Fixed-size list of values with an encoded byte-size estimate.
 */
public final class ArgumentBlock
{
  private int count;
  public Object[] values;

  public ArgumentBlock(int paramInt) {
    this.count = paramInt;
    this.values = new Object[this.count];
  }

  public final int getCount()
  {
    return this.count;
  }

  /**
   * 4 bytes of overhead for the block itself plus each value's size; an empty block is 4.
   */
  public final int getByteSize()
    throws UnsupportedEncodingException
  {
    int i = 4;
    if (this.count > 0)
      for (int j = 0; j < this.count; ++j)
        i += sizeOf(this.values[j]);
    return i;
  }

  /**
   * Each value costs 8 bytes plus its payload, e.g. an Integer costs 12 and the String "ab" costs
   * 10; a null or an unknown type costs 8.
   */
  private static int sizeOf(Object paramObject)
    throws UnsupportedEncodingException
  {
    int i = 8;
    if ((paramObject instanceof Integer))
      i += 4;
    if ((paramObject instanceof Boolean))
      i += 4;
    if ((paramObject instanceof Long))
      i += 8;
    if ((paramObject instanceof Byte))
      ++i;
    if ((paramObject instanceof Character))
      i += 2;
    if ((paramObject instanceof Short))
      i += 2;
    if ((paramObject instanceof Double))
      i += 8;
    if ((paramObject instanceof Float))
      i += 4;
    // String length is counted in UTF-8 bytes, not characters.
    if ((paramObject instanceof String))
      i += ((String)paramObject).getBytes("UTF-8").length;
    if ((paramObject instanceof Handle))
      i += 8;
    if ((paramObject instanceof Vector))
      i += sizeOf((Vector)paramObject);
    if ((paramObject instanceof ArgumentBlock))
      i += ((ArgumentBlock)paramObject).getByteSize();
    return i;
  }

  /**
   * 4 bytes of overhead for the vector plus each element's size; nested vectors and blocks
   * recurse.
   */
  private static int sizeOf(Vector paramVector)
    throws UnsupportedEncodingException
  {
    int i = 4;
    for (int j = 0; j < paramVector.size(); ++j)
      i += sizeOf(paramVector.elementAt(j));
    return i;
  }
}
