/**
 * 事件代理。
 */
public interface EventListener
{
  /**
   * Callback that receives a track id and an event name.
   */
  public abstract void onEvent(int trackId, String eventName);
}
