package drag.util;

/**
 * Three steps in order; the value returned by onRun is what onAfter receives as isSuccess.
 */
public interface Callback {

    //执行前的操作，例如显示对话框  (必须)
    void onBefore();

    //执行的操作(必须)
    boolean onRun();

    //执行后的操作(必须)
    void onAfter(boolean isSuccess);

}
