/**
 * 可增长的对象列表.
 */
public class ObjectList
{
	public Object[] elements = new Object[8];

	public int size = 0;

	public Object get(int index)
	{
		return elements[index];
	}

	public void add(Object element)
	{
		if (size == elements.length)
		{
			// Capacity doubles when the array is full, e.g. from 8 to 16; the old entries are
			// copied first.
			Object[] bigger = new Object[size * 2];
			System.arraycopy(elements, 0, bigger, 0, size);
			elements = bigger;
		}
		elements[size++] = element;
	}

	/**
	 * 移除指定位置的元素, 其后的元素前移一位.
	 */
	public void removeAt(int index)
	{
		// Expects 0 <= index < size.
		size--;
		System.arraycopy(elements, index + 1, elements, index, size - index);
		elements[size] = null;
	}

	public void remove(Object element)
	{
		// Compares by reference and scans from the end, so only the last of duplicate entries
		// goes; a missing element leaves the list unchanged.
		for (int i = size; --i >= 0;)
		{
			if (elements[i] == element)
			{
				removeAt(i);
				return;
			}
		}
	}

	public void clear()
	{
		// Nulls each slot so the list keeps no references after clearing.
		for (int i = size; --i >= 0;)
		{
			elements[i] = null;
		}
		size = 0;
	}
}
