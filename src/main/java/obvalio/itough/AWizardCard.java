package obvalio.itough;

import thunderheadeng.gui.guiPanel;

/**
 * Base class for one page of a wizard. It loads its controls from data of type T with initFrom(),
 * writes them back with saveTo(), and supplies the following card through getNext().
 */
public abstract class AWizardCard<T> extends guiPanel {

  /**
   * These codes are passed to isActionEnabled() to ask whether cancel, next or finish is allowed
   * on this card.
   */
  public static final int ACTION_CANCEL = 0;
  public static final int ACTION_NEXT = 1;
  public static final int ACTION_FINISH = 4;

  /**
   * Title displayed in the panel title
   */
  private String d_title;
  /**
   * Sub title displayed in the title under the main title
   */
  private String d_subTitle;

  /**
   * Constructs an AWizardCard with the specified title and subtitle.
   *
   * @param title title of the card
   * @param subTitle sub title of the card
   */
  public AWizardCard(String title, String subTitle) {
    d_title = title;
    d_subTitle = subTitle;
  }

  /**
   * Returns the title.
   *
   * @return the title
   */
  public String getTitle() {
    return d_title;
  }

  /**
   * Returns the sub title.
   *
   * @return the subTitle
   */
  public String getSubTitle() {
    return d_subTitle;
  }

  public abstract boolean isActionEnabled(int type);

  public abstract void initFrom(T iToughData);

  public abstract void saveTo(T data);

  public abstract AWizardCard getNext();
}
