import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * 分层绘制并由定时动作驱动的画板.
 * <p>
 * LayeredCanvas 是对 <code>Canvas</code> 的扩展. 所有按键的状态保存在
 * {@link #keyState} 中, 每个键对应一位, 如果该键被按下, 其对应的位就置 1.
 * 游戏动作键使用第 1-12 位, 左右软键使用第 13, 14 位, # 键和 * 键使用第
 * 16, 17 位, 数字 0-9 键使用第 18-27 位. 可以通过
 * <code>keyState & keyBit<i>n</i></code> 取得其状态.
 * </p>
 * <p>
 * LayeredCanvas 可以按层级绘制 IntRowTable 的内容, 并且由动画线程驱动其定时动作.
 * </p>
 * <h3>动画线程</h3>
 * <ol>
 * <li>记录当前时间 t<sub>loop</sub>.</li>
 * <li>对每一个正在播放的精灵的每一个动作, 比较 t<sub>loop</sub> - t, 如果
 * 已经到达事件发生的时间, 则执行事件.</li>
 * <li>执行垃圾收集.</li>
 * <li>记录当前时间 t<sub>temp</sub>.</li>
 * <li>如果 t<sub>temp</sub> - t<sub>loop</sub> &lt; 25 毫秒, 则睡眠剩余的时间,
 * 否则让出执行权.</li>
 * <li>画板未隐藏时, 再次排入执行.</li>
 * </ol>
 *
 * @see IntRowTable
 */
public class LayeredCanvas extends FullCanvas implements Runnable
{
	/** 定义左软键 ID. */
	public static final int softKeyLeft = -6;

	/** 定义右软键 ID. */
	public static final int softKeyRight = -7;

	/**
	 * 定义上方向键(UP) 掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit1 = 1 << 1;

	/**
	 * 定义下方向键(DOWN) 掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit6 = 1 << 6;

	/**
	 * 定义左方向键(LEFT) 掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit2 = 1 << 2;

	/**
	 * 定义右方向键(RIGHT) 掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit5 = 1 << 5;

	/**
	 * 定义确认键(FIRE) 掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit8 = 1 << 8;

	/**
	 * 定义游戏键 GAME_A 掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit9 = 1 << 9;

	/**
	 * 定义游戏键 GAME_B 掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit10 = 1 << 10;

	/**
	 * 定义游戏键 GAME_C 掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit11 = 1 << 11;

	/**
	 * 定义游戏键 GAME_D 掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit12 = 1 << 12;

	/**
	 * 定义左软键掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit13 = 1 << 13;

	/**
	 * 定义右软键掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit14 = 1 << 14;

	/**
	 * 定义井号(#) 键掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit16 = 1 << 16;

	/**
	 * 定义星号(*) 键掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit17 = 1 << 17;

	/**
	 * 定义数字 0 键掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit18 = 1 << 18;

	/**
	 * 定义数字 1 键掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit19 = 1 << 19;

	/**
	 * 定义数字 2 键掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit20 = 1 << 20;

	/**
	 * 定义数字 3 键掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit21 = 1 << 21;

	/**
	 * 定义数字 4 键掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit22 = 1 << 22;

	/**
	 * 定义数字 5 键掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit23 = 1 << 23;

	/**
	 * 定义数字 6 键掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit24 = 1 << 24;

	/**
	 * 定义数字 7 键掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit25 = 1 << 25;

	/**
	 * 定义数字 8 键掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit26 = 1 << 26;

	/**
	 * 定义数字 9 键掩码.
	 * 使用 keyState & keyBit<i>n</i> 取得其值.
	 */
	public static final int keyBit27 = 1 << 27;

	/**
	 * Unreferenced in the shown class; the value is kept as it stands and shares no bits with the
	 * high flag bits 29 to 31.
	 */
	protected static final int flagLoop = 64;

	protected static final int flagOnce = 16;

	protected static final int flagRepeat = 16;

	protected static final int flagDefault = 20;

	protected static final int flagStart = 16;

	protected static final int flagEnd = 25;

	/** 动作有效的标志位. */
	protected static final int flagActive = 1 << 31;

	/** 动作暂停状态的标志位. */
	protected static final int flagPaused = 1 << 30;

	/** 状态控制, 执行一次后移除动作. */
	protected static final int flagRemove = 1 << 29;

	/** 恢复暂停的动作时保留的标志位掩码. */
	protected static final int flagMask = 0xb0000000;

	/**
	 * 记录有启用动作的行表. <code>null</code> 值代表空位.
	 */
	protected IntRowTable[] activeTables = new IntRowTable[64];

	/** 当前正在播放的精灵的总数. */
	private int activeCount = 0;

	/** 当被部分精灵结束显示后, 记录再次使用的序号. */
	private int[] freeSlots = new int[64];

	/**
	 * 已终止播放动画填充空余的标记. 数组只做到空间填充, 不保证占用空间的连贯.
	 * <ul>
	 * <li><code>freeTop = -1</code> 则说明 freeSlots 中没有被释放占位的空余.</li>
	 * <li><code>freeTop = 0 ... N</code> 代表在 {@link #freeSlots}
	 * [freeTop] 为最后空余占位在 {@link #freeSlots} 中的序号.</li>
	 * </ul>
	 */
	private int freeTop = -1;

	/**
	 * 管理层级的表. 数组的每一个元素都记录了该层级上正在显示的精灵.
	 * */
	protected IntRowTable[][] layers = new IntRowTable[16][];

	/**
	 * 记录各级画板包含精灵数量的表. 如果 layerCount[i] 为 0 表示层级上没有精灵.
	 */
	protected int[] layerCounts = new int[16];

	/** 记录绘图层级位置的最大值. 可以避免不必要的绘图循环开销. */
	protected int maxLayer = -1;

	/**
	 * 定义需要定时处理事件的层级.
	 */
	protected IntRowTable[][] timedLayers = new IntRowTable[20][];

	/**
	 * 记录各级需要定时处理事件的数量.
	 */
	protected int[] timedCounts = new int[20];

	/**
	 * 记录扣除暂停时间后的当前时间, 每次动画循环结束时更新. 用来同步各个元素的运动.
	 * */
	protected int elapsed = 0;

	/**
	 * 记录暂停时间的时间差, 用于校正正常时间.
	 */
	private long pausedTotal = 0;

	/**
	 * 记录开始暂停时的系统时间的.
	 */
	private long pauseStart = 0;

	/** 默认 root 层. 它可以是用来表现带事件的普通区域. */
	protected RootLayer rootLayer = null;

	/** 表示画板是否处于隐藏状态. */
	public boolean hidden = true;

	/** 记录所有按键的状态. */
	public int keyState = 0;

	/** 记录画板所在的 midlet. */
	public MIDlet midlet = null;

	/** 控制线程提早结束. */
	boolean stopped = false;

	/** 动画循环已排入执行, 尚未结束. */
	private boolean queued = false;

	/**
	 * The root layer is created here, so every method that maps a null target to rootLayer works
	 * right after construction.
	 */
	public LayeredCanvas(MIDlet midlet)
	{
		this.midlet = midlet;
		rootLayer = new RootLayer();
	}

	/**
	 * Routes the table callbacks back to the canvas: paintLayer to drawLayer, onEvent to updateLayer,
	 * onPointer to onEvent and onMessage to onMessage.
	 */
	class RootLayer extends IntRowTable
	{
		public RootLayer()
		{
			super(8);
		}

		public void paintLayer(Graphics g, int layer)
		{
			drawLayer(g, layer);
		}

		public void onEvent(int row, int elapsed)
		{
			updateLayer(row, elapsed);
		}

		public void onPointer(int row, int layer)
		{
			LayeredCanvas.this.onEvent(row, layer);
		}

		public void onMessage(int row, Object text)
		{
			LayeredCanvas.this.onMessage(row, text);
		}
	}

	/**
	 * Layers are drawn from 0 up to maxLayer, so higher layers paint over lower ones; within a
	 * layer the highest index is drawn first.
	 */
	public void paint(Graphics g)
	{
		for (int iCLayer = 0; iCLayer <= maxLayer; iCLayer++)
		{
			if (layerCounts[iCLayer] > 0)
			{
				for (int i = layerCounts[iCLayer]; --i >= 0;)
				{
					// A null slot left by removeFromLayer is compacted here: later entries shift
					// down by one and the count drops. Walking backwards keeps the entries not yet
					// visited at their indices.
					if (null == layers[iCLayer][i])
					{
						layerCounts[iCLayer]--;
						System.arraycopy(layers[iCLayer], i + 1, layers[iCLayer], i, layerCounts[iCLayer] - i);
						layers[iCLayer][layerCounts[iCLayer]] = null;
					}
					else
					{
						layers[iCLayer][i].paintLayer(g, iCLayer);
					}
				}
			}
		}
	}

	/**
	 * 重绘画布所在的层级.
	 * 默认为非实现. 如果需要自定义层显示, 则需要重载本函数.
	 *
	 * @param g 画笔.
	 * @param iCLayer 层级序号.
	 */
	public void drawLayer(Graphics g, int iCLayer)
	{
	}

	/**
	 * 处理 {@link #rootLayer} 上到期的动作事件.
	 * 默认为非实现. 如果需要实现自定义的时间控制, 则需要重载本函数.
	 *
	 * @param row 事件源在行表中的行标.
	 * @param time 事件发生时的时间.
	 */
	public void updateLayer(int row, int time)
	{
	}

	/**
	 * When the MIDlet hide the Canvas, we should pause the game.
	 */
	@Override
	protected void hideNotify()
	{
		markHidden();
	}

	/**
	 * When the MIDLet show the Canvas, we should start the game.
	 */
	@Override
	protected void showNotify()
	{
		markShown();
	}

	/**
	 * One tick of the animation loop, run on the UI thread through callSerially. It queues itself
	 * again only while the canvas is shown, so it ends once hidden is set or stopped is true.
	 */
	public void run()
	{
		if (stopped)
		{
			queued = false;
			return;
		}

		// Time with the paused total taken out, truncated to int. Row column 1 holds the last fire
		// time and column 2 the span; a row fires once tickRefer minus start is greater than span.
		final int tickRefer = (int) (System.currentTimeMillis() - pausedTotal);

		// 执行所有已到期的动作.
		for (int i = activeCount; --i >= 0;)
		{
			if (null == activeTables[i])
			{
				continue;
			}
			IntRowTable row = activeTables[i];
			for (int j = row.rows.length; --j >= 0;)
			{
				//忽略未启用和暂停中的动作.
				if (row.rows[j][0] != 0 && (row.rows[j][0] & LayeredCanvas.flagPaused) == 0
					&& tickRefer - row.rows[j][1] > row.rows[j][2])
				{
					// A one-shot row is cleared and counted down. When its table has no live rows
					// left, the table's slot is nulled and pushed on freeSlots; activeCount is not
					// lowered, so slot indices stay stable.
					if ((row.rows[j][0] & LayeredCanvas.flagRemove) != 0)
					{
						row.rows[j][0] = 0;
						row.count--;
						if (row.count <= 0)
						{
							//查找要被删除对象的实例.
							int k = activeCount;
							while (--k >= 0)
							{
								if (activeTables[k] == row)
								{
									break;
								}
							}

							//移除前, 对象数组不变. 只记录空余的位置, 当有新对象需要时, 可以再次使用.
							if (k >= 0)
							{
								activeTables[k] = null;
								freeSlots[++freeTop] = k;
							}
						}
					}
					else
					{
						// A repeating row restarts its span from this tick, not from the time it
						// was due, so late ticks push later events back.
						row.rows[j][1] = tickRefer;
					}
					// The callback runs after the row state is updated, so a handler may call
					// startTimer or stopTimer on the same row without being undone.
					row.onEvent(j, tickRefer);
				}
			}
		}

		System.gc();

		// Example: if the tick took 10 ms, idle is 10 and the thread sleeps 15 ms, aiming at about
		// one tick per 25 ms.
		elapsed = (int) (System.currentTimeMillis() - pausedTotal);
		int idle = elapsed - tickRefer;
		if (idle < 25)
		{
			try
			{
				Thread.sleep(25 - idle);
			} catch (InterruptedException ex)
			{
			}
		}
		else
		{
			//本次循环已超过 25 毫秒, 不再睡眠, 只让出执行权.
			Thread.yield();
		}

		if (!hidden)
		{
			Display.getDisplay(midlet).callSerially(this);
		}
		else
		{
			queued = false;
		}
	}

	/**
	 * MIDP 定义的按键函数.
	 * 在 {@link #keyState} 中置位被按下的键.
	 *
	 * @see javax.microedition.lcdui.Canvas#keyPressed(int)
	 */
	@Override
	public void keyPressed(int keyCode)
	{
		// Digits map to bits 18 to 27, so '3' sets 1 << 21, which is keyBit21.
		if (keyCode >= '0' && keyCode <= '9')
		{
			keyState |= 1 << (keyCode - '0' + 18);
		}
		else if (keyCode == '#')
		{
			keyState |= keyBit16;
		}
		else if (keyCode == '*')
		{
			keyState |= keyBit17;
		}
		else if (keyCode == LayeredCanvas.softKeyLeft)
		{
			keyState |= keyBit13;
		}
		else if (keyCode == LayeredCanvas.softKeyRight)
		{
			keyState |= keyBit14;
		}
		else
		{
			// Game actions use their MIDP constant as the bit number, UP (1) through GAME_D (12),
			// which matches keyBit1 to keyBit12.
			int action = getGameAction(keyCode);

			if (action >= Canvas.UP && action <= Canvas.GAME_D)
			{
				keyState |= 1 << action;
			}
		}
	}

	/**
	 * MIDP定义的按键处理函数.
	 * 在 {@link #keyState} 中清除被释放的键.
	 *
	 * @see javax.microedition.lcdui.Canvas#keyReleased(int)
	 */
	@Override
	public void keyReleased(int keyCode)
	{
		if (keyCode >= '0' && keyCode <= '9')
		{
			keyState &= ~(1 << (keyCode - '0' + 18));
		}
		else if (keyCode == '#')
		{
			keyState &= ~keyBit16;
		}
		else if (keyCode == '*')
		{
			keyState &= ~keyBit17;
		}
		else if (keyCode == LayeredCanvas.softKeyLeft)
		{
			keyState &= ~keyBit13;
		}
		else if (keyCode == LayeredCanvas.softKeyRight)
		{
			keyState &= ~keyBit14;
		}
		else
		{
			int action = getGameAction(keyCode);

			if (action >= Canvas.UP && action <= Canvas.GAME_D)
			{
				keyState &= ~(1 << action);
			}
		}
	}

	/**
	 * 进入暂停状态, 并记录暂停开始的时间.
	 */
	public void markHidden()
	{
		// The running tick sees hidden and does not queue itself again; the pause start is saved
		// so markShown can take the hidden time out.
		hidden = true;

		//记录实际暂停的时间.
		pauseStart = System.currentTimeMillis();
	}

	/**
	 * 从暂停状态进入演示状态.
	 */
	public void markShown()
	{
		// Only a hidden-to-shown change queues the loop, and only when no tick of it is still
		// queued, so repeated show calls do not start several loops.
		if (hidden)
		{
			if (!queued)
			{
				queued = true;
				Display.getDisplay(midlet).callSerially(this);
			}

			hidden = false;

			//累加实际暂停时间.
			pausedTotal += (System.currentTimeMillis() - pauseStart);
		}
	}

	/**
	 * {@link #rootLayer} 在定时层轮巡中被触发时执行.
	 * 默认情况下本函数为非实现. 如果需要实现时间处理, 可重载该函数.
	 * @param row 定时层级序号.
	 * @param col 传入的时间间隔.
	 * @see #updateTimedLayers(int, int)
	 */
	public void onEvent(int row, int col)
	{
	}

	/**
	 * {@link #rootLayer} 接受到消息时执行. 需要配合使用
	 * {@link #notifyTimedLayers(int, Object)} 才能得到预期效果.
	 * 默认情况下本函数为非实现.
	 *
	 * @param row 定时层级序号.
	 * @param subject 消息数值.
	 * @see #rootLayer
	 * @see #notifyTimedLayers(int, Object)
	 */
	public void onMessage(int row, Object subject)
	{
	}

	/**
	 * 清空所有显示中的动画.
	 * 调用本函数, 将会引发垃圾回收.
	 */
	public void clearAll()
	{
		// Stop and release all sprites.
		for (int i = activeCount; --i >= 0;)
		{
			// Every row flag and count is zeroed before the slot is dropped, so a table reused
			// later starts with count 0 and is added again by startTimer.
			if (activeTables[i] == null)
			{
				continue;
			}

			for (int j = activeTables[i].rows.length; --j >= 0;)
			{
				activeTables[i].rows[j][0] = 0;
			}

			activeTables[i].count = 0;

			activeTables[i] = null;
		}

		activeCount = 0;
		freeTop = -1;
		// Layers.
		for (int iCLayer = maxLayer + 1; --iCLayer >= 0;)
		{
			for (int i = layerCounts[iCLayer]; --i >= 0;)
			{
				layers[iCLayer][i] = null;
			}

			layerCounts[iCLayer] = 0;
			layers[iCLayer] = null; //释放内存
		}

		maxLayer = -1;

		for (int iCLayer = 20; --iCLayer >= 0;)
		{
			for (int i = timedCounts[iCLayer]; --i >= 0;)
			{
				timedLayers[iCLayer][i] = null;
			}

			timedCounts[iCLayer] = 0;
			timedLayers[iCLayer] = null; //释放内存
		}

		System.gc();
	}

	/**
	 * 启动精灵表中指定行上的动作. 动作每隔 span 毫秒执行一次事件, 直至被
	 * {@link #stopTimer(IntRowTable, int)} 停止.
	 *
	 * @param target 精灵表所在的行表, <code>null</code> 代表 {@link #rootLayer}.
	 * @param row 精灵所在的行表的行索引.
	 * @param span 事件从上一次发生到当前事件执行需要延迟的时间.
	 * @see #clearAll()
	 * @see #startTimerOnce(IntRowTable, int, int)
	 * @see #stopTimer(IntRowTable, int)
	 */
	public void startTimer(IntRowTable target, int row, int span)
	{
		// A count of 0 means the table is not in activeTables, so a freed slot is reused first,
		// and only then is activeCount grown. The array holds 64 entries.
		IntRowTable active = target == null ? rootLayer : target; //默认

		//判断当前精灵(一组处于播放状态的精灵)是否已经被加入了播放列表.
		if (0 == active.count)
		{
			if (freeTop >= 0)
			{
				activeTables[freeSlots[freeTop--]] = active;
			}
			else
			{
				activeTables[activeCount++] = active; //添加对象到第一个可用的空位.
			}
		}

		// grow is called until the row index fits, so any non-negative row is accepted.
		while (row >= active.rows.length)
		{
			active.grow();
		}

		// count only rises when the row goes from off to on; restarting a live row resets its flag
		// and timer without counting it twice.
		if (0 == active.rows[row][0])
		{
			active.count++;
		}

		// Any paused or one-shot bits are overwritten, so a paused row restarted here runs again.
		active.rows[row][0] = flagActive;

		active.rows[row][1] = elapsed;
		active.rows[row][2] = span;
	}

	/**
	 * 启动精灵表中指定行上的动作. 动作在 span 毫秒后执行一次事件, 然后被移除.
	 *
	 * @param target 精灵表所在的行表, <code>null</code> 代表 {@link #rootLayer}.
	 * @param row 精灵所在的行表的行索引.
	 * @param span 事件从上一次发生到当前事件执行需要延迟的时间.
	 * @see #clearAll()
	 * @see #startTimer(IntRowTable, int, int)
	 */
	public void startTimerOnce(IntRowTable target, int row, int span)
	{
		IntRowTable active = target == null ? rootLayer : target; //默认

		//判断当前精灵(一组处于播放状态的精灵)是否已经被加入了播放列表.
		if (0 == active.count)
		{
			if (freeTop >= 0)
			{
				activeTables[freeSlots[freeTop--]] = active;
			}
			else
			{
				activeTables[activeCount++] = active; //添加对象到第一个可用的空位.
			}
		}

		while (row >= active.rows.length)
		{
			active.grow();
		}

		if (0 == active.rows[row][0])
		{
			active.count++;
		}

		//动作执行一次事件之后即被移除.
		active.rows[row][0] = flagActive | flagRemove;

		active.rows[row][1] = elapsed;
		active.rows[row][2] = span;
	}

	/**
	 * 停止指定的动作.
	 * 当行表中已没有启用的动作时, 将其移出播放列表.
	 *
	 * @param target 精灵表所在的行表.
	 * @param row 精灵所在的行表的行索引.
	 * @see #startTimer(IntRowTable, int, int)
	 */
	public void stopTimer(IntRowTable target, int row)
	{
		IntRowTable active = target == null ? rootLayer : target; //默认

		//判断当前组件是否已经被加入了渲染列表.
		if (active.rows.length > row && 0 != active.rows[row][0])
		{
			active.rows[row][0] = 0;

			if (--active.count <= 0)
			{
				//查找要被删除对象的实例.
				int i = activeCount;
				while (--i >= 0)
				{
					if (activeTables[i] == active)
					{
						break;
					}
				}
				// The table may have been dropped already, for example by a one-shot in run, so
				// nothing is freed a second time.
				if (i < 0)
				{
					return;
				}

				//移除前, 对象数组不变. 只记录空余的位置, 当有新对象需要时, 可以再次使用.
				activeTables[i] = null;
				freeSlots[++freeTop] = i;
			}
		}
	}

	/**
	 * 暂停/开始指定行表动作的执行.
	 * <p>
	 * 暂停时在动作的标志位上加入 {@link #flagPaused}, 并在低位记录已经过的时间;
	 * 继续时据此恢复动作的开始时间.
	 * </p>
	 *
	 * @param target 精灵表所在的行表.
	 * @param row 精灵所在的行表的行索引.
	 * @param toPause true 为暂停, false 为继续执行.
	 * @see #flagPaused
	 */
	public void setTimerPaused(IntRowTable target, int row, boolean toPause)
	{
		IntRowTable active = target == null ? rootLayer : target; //默认

		//判断当前组件是否已经被加入了渲染列表.
		if (active.rows.length > row && 0 != active.rows[row][0])
		{
			if (toPause)
			{
				// The paused bit and the time already run are both packed into the flag word; the
				// run time has to stay below 2^28 ms to fit the low 28 bits. Example: started at
				// 500 ms and paused at 800 ms stores 300. A row already paused keeps its time.
				if ((active.rows[row][0] & flagPaused) == 0)
				{
					active.rows[row][0] |= flagPaused + (elapsed - active.rows[row][1]);
				}
			}
			else
			{
				if ((active.rows[row][0] & flagPaused) != 0)
				{
					// The start time is moved so the row keeps its 300 ms of progress, then
					// flagMask keeps only bits 31, 29 and 28, which clears flagPaused and the
					// stored time.
					active.rows[row][1] = elapsed - (active.rows[row][0] & 0xfffffff);
					active.rows[row][0] &= flagMask;
				}
			}
		}
	}

	/**
	 * 暂停/开始指定行表中所有动作的执行.
	 * @param target 暂停/开始的行表.
	 * @param toPause true 为暂停, false 为继续执行.
	 * @see #flagPaused
	 */
	public void setTimersPaused(IntRowTable target, boolean toPause)
	{
		IntRowTable active = target == null ? rootLayer : target; //默认
		if (toPause)
		{
			for (int j = active.rows.length; --j >= 0;)
			{
				//跳过未启用和已暂停的动作.
				if (active.rows[j][0] != 0 && (active.rows[j][0] & flagPaused) == 0)
				{
					active.rows[j][0] |= flagPaused + (elapsed - active.rows[j][1]);
				}
			}
		}
		else
		{
			for (int j = active.rows.length; --j >= 0;)
			{
				if ((active.rows[j][0] & flagPaused) != 0)
				{
					active.rows[j][1] = elapsed - (active.rows[j][0] & 0xfffffff);
					active.rows[j][0] &= flagMask;
				}
			}
		}
	}

	/**
	 * 加入一个渲染对象到指定的层级中.
	 *
	 * @param target 渲染对象所在的行表.
	 * @param iCLayer 准备加入的渲染层级.
	 * @see #rootLayer
	 * @see #drawLayer(Graphics, int)
	 */
	public void addToLayer(IntRowTable target, int iCLayer)
	{
		// 记录最大的层级位置, 在渲染时可以跳过不必要的层.
		if (iCLayer > maxLayer)
		{
			// maxLayer only grows here; it is reset by clearAll alone. The index must be below 16.
			maxLayer = iCLayer;
		}

		// 空层需要新的内存空间.
		if (0 == layerCounts[iCLayer] && null == layers[iCLayer])
		{
			layers[iCLayer] = new IntRowTable[16];
		}

		// Up to 16 entries per layer; nulled slots count until paint compacts them.
		layers[iCLayer][layerCounts[iCLayer]++] = target == null ? rootLayer : target;
	}

	/**
	 * 在对应的层中删除渲染对象.
	 * 该层级的渲染对象总数不会改变, 只是使指向渲染对象的指针为空.
	 *
	 * @param target 需要删除的渲染对象.
	 * @param iCLayer 该渲染对象所在的层级.
	 */
	public void removeFromLayer(IntRowTable target, int iCLayer)
	{
		IntRowTable active = target == null ? rootLayer : target; //默认
		int idx = layerCounts[iCLayer];
		while (--idx >= 0)
		{
			if (active == layers[iCLayer][idx])
			{
				layers[iCLayer][idx] = null;
				break;
			}
		}
	}

	/**
	 * 将渲染对象加入定时运动表.
	 *
	 * @param target 渲染对象所在的运动表.
	 * @param iCLayer 准备加入的定时运动层级.
	 * @see #rootLayer
	 * @see #updateTimedLayers(int, int)
	 */
	public void addToTimedLayer(IntRowTable target, int iCLayer)
	{
		IntRowTable active = target == null ? rootLayer : target; //默认

		// 空层需要新的内存空间.
		if (0 == timedCounts[iCLayer] && null == timedLayers[iCLayer])
		{
			timedLayers[iCLayer] = new IntRowTable[16];
		}

		// The level must be below 20 and holds up to 16 entries; empty slots are compacted only by
		// updateTimedLayers or notifyTimedLayers.
		timedLayers[iCLayer][timedCounts[iCLayer]++] = active;
	}

	/**
	 * 将渲染对象在定时运动表中删除.
	 * 该层级的渲染对象总数不会改变, 只是使指向渲染对象的指针为空.
	 *
	 * @param target 需要删除的渲染对象.
	 * @param iCLayer 该渲染对象所在的层级.
	 */
	public void removeFromTimedLayer(IntRowTable target, int iCLayer)
	{
		IntRowTable active = target == null ? rootLayer : target; //默认
		int idx = timedCounts[iCLayer];
		while (--idx >= 0)
		{
			if (timedLayers[iCLayer][idx] == active)
			{
				timedLayers[iCLayer][idx] = null;
				break;
			}
		}
	}

	/**
	 * 轮巡定时层级上的每一个对象, 触发其 onPointer 事件. 已删除的空位在轮巡时被整理.
	 *
	 * @param iCLayer 记录轮巡的定时层级.
	 * @param timeElapsed 传给每个对象的时间值.
	 * @see #notifyTimedLayers(int, Object)
	 */
	public void updateTimedLayers(int iCLayer, int timeElapsed)
	{
		// Walks from the end so compacting nulled slots does not skip entries that have not been
		// visited yet.
		for (int i = timedCounts[iCLayer]; --i >= 0;)
		{
			if (null == timedLayers[iCLayer][i])
			{
				timedCounts[iCLayer]--;
				System.arraycopy(timedLayers[iCLayer], i + 1, timedLayers[iCLayer], i, timedCounts[iCLayer] - i);
				timedLayers[iCLayer][timedCounts[iCLayer]] = null;
			}
			else
			{
				timedLayers[iCLayer][i].onPointer(iCLayer, timeElapsed);
			}
		}
	}

	/**
	 * 遍历 {@link #timedLayers} 指定层级上的每一个对象, 向其发送消息.
	 * 已删除的空位在遍历时被整理.
	 *
	 * @param iCLayer 接收消息的定时层级.
	 * @param subject 消息内容.
	 * @see #onMessage(int, Object)
	 * @see #rootLayer
	 */
	public void notifyTimedLayers(int iCLayer, Object subject)
	{
		for (int i = timedCounts[iCLayer]; --i >= 0;)
		{
			if (null == timedLayers[iCLayer][i])
			{
				timedCounts[iCLayer]--;
				System.arraycopy(timedLayers[iCLayer], i + 1, timedLayers[iCLayer], i, timedCounts[iCLayer] - i);
				timedLayers[iCLayer][timedCounts[iCLayer]] = null;
			}
			else
			{
				timedLayers[iCLayer][i].onMessage(iCLayer, subject);
			}
		}
	}

	/**
	 * 取得当前的键盘状态.
	 * @return 键盘状态是 <code>keyState</code> 各位的组合.
	 *
	 * @see #keyState
	 */
	public int getKeyState()
	{
		return keyState;
	}

}
