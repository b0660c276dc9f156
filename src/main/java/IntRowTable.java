import javax.microedition.lcdui.Graphics;

/**
 * 行表: 由 {@link LayeredCanvas} 驱动的定时动作表, 每行一个动作.
 * 每行为 int[3]: [0] 标志位, [1] 开始时间, [2] 时间间隔.
 *
 * @see LayeredCanvas
 */
public class IntRowTable
{
	/** 各行动作的标志位, 开始时间和间隔. */
	public int[][] rows;

	/** 启用中的行数, 由 LayeredCanvas 维护. */
	public int count = 0;

	public IntRowTable()
	{
		this(0);
	}

	public IntRowTable(int rows)
	{
		this.rows = new int[rows][3];
	}

	/**
	 * 增加行数, 保留原有的行. 长度为 0 时也能增长.
	 */
	public void grow()
	{
		// Doubling plus one lets an empty table grow: 0 rows become 1, 1 becomes 3, and 3 becomes
		// 7.
		int[][] bigger = new int[rows.length * 2 + 1][];
		// The row arrays are moved across by reference, so the existing rows keep their values.
		System.arraycopy(rows, 0, bigger, 0, rows.length);
		for (int i = rows.length; i < bigger.length; i++)
		{
			bigger[i] = new int[3];
		}
		rows = bigger;
	}

	/**
	 * 在指定层级上绘制. 默认为非实现.
	 */
	public void paintLayer(Graphics g, int layer)
	{
	}

	/**
	 * 行上的动作到期时执行. 默认为非实现.
	 */
	public void onEvent(int row, int time)
	{
	}

	/**
	 * 定时层级轮巡时执行. 默认为非实现.
	 */
	public void onPointer(int row, int layer)
	{
	}

	/**
	 * 接收定时层级的消息. 默认为非实现.
	 */
	public void onMessage(int row, Object subject)
	{
	}
}
