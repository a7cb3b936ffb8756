/*
 * The tip can be set from an int resource value or from plain text, alongside the title and tip
 * colour.
 */
package unnamed;

/**
 * 人脸核身流程对页面提示的操作
 */
public interface FaceTipListener {
    void showTipRes(int tipRes);

    void setTipText(String text);

    void setTitleText(String title);

    void setMainTipColor(int color);
}
