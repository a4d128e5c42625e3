// Stand-in for thunderheadeng.util.TaskProgress (library absent): a running task's progress (no member is called).
package thunderheadeng.util;

public class TaskProgress
{
}
