/*
 * It has a single abstract method, so it can be implemented with a lambda.
 */
package unnamed;

/**
 * 光线活体：开始延时计算
 */
public interface ReflectNoticeListener {
    void onDelayCalc();
}
