/*
 * Immutable holder of four int resource references for one introduction page: title, background,
 * foreground and description. The constructor sets them once; equals compares all four in that
 * order and hashCode combines them, so equal objects hash equally.
 */
package ai.lannero.ui.onboarding;

public final class IntroductionContent {
  private final int title;
  private final int backgroundRes;
  private final int foregroundRes;
  private final int desc;

  public IntroductionContent(int title, int backgroundRes, int foregroundRes, int desc) {
    this.title = title;
    this.backgroundRes = backgroundRes;
    this.foregroundRes = foregroundRes;
    this.desc = desc;
  }

  public final int getTitle() {
    return this.title;
  }

  public final int getBackgroundRes() {
    return this.backgroundRes;
  }

  public final int getForegroundRes() {
    return this.foregroundRes;
  }

  public final int getDesc() {
    return this.desc;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof IntroductionContent)) {
      return false;
    }
    IntroductionContent introductionContent = (IntroductionContent) obj;
    if (this.title != introductionContent.title) {
      return false;
    }
    if (this.backgroundRes != introductionContent.backgroundRes) {
      return false;
    }
    if (this.foregroundRes != introductionContent.foregroundRes) {
      return false;
    }
    return this.desc == introductionContent.desc;
  }

  public int hashCode() {
    // Standard multiply-by-31 chain; e.g. title 1, backgroundRes 2, foregroundRes 3, desc 4 gives
    // ((1*31+2)*31+3)*31+4 = 31810. Large resource ids overflow int and wrap silently, yet equal
    // inputs still yield equal hashes.
    return (((((Integer.hashCode(this.title) * 31) + Integer.hashCode(this.backgroundRes)) * 31) + Integer.hashCode(this.foregroundRes)) * 31) + Integer.hashCode(this.desc);
  }

  public String toString() {
    return "IntroductionContent(title=" + this.title + ", backgroundRes=" + this.backgroundRes + ", foregroundRes=" + this.foregroundRes + ", desc=" + this.desc + ")";
  }
}
