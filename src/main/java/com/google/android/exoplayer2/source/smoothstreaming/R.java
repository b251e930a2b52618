package com.google.android.exoplayer2.source.smoothstreaming;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}
  }

  public static final class color {
    private color() {}
  }

  public static final class dimen {
    private dimen() {}
  }

  public static final class drawable {
    public static final int notification_action_background = 0x7f080696;
    public static final int notification_bg = 0x7f080697;
    public static final int notification_bg_low = 0x7f080698;
    public static final int notification_bg_low_normal = 0x7f080699;
    public static final int notification_bg_low_pressed = 0x7f08069a;
    public static final int notification_bg_normal = 0x7f08069b;
    public static final int notification_bg_normal_pressed = 0x7f08069c;
    public static final int notification_icon_background = 0x7f08069d;
    public static final int notification_template_icon_bg = 0x7f08069e;
    public static final int notification_template_icon_low_bg = 0x7f08069f;
    public static final int notification_tile_bg = 0x7f0806a0;
    public static final int notify_panel_notification_icon_bg = 0x7f0806a1;

    private drawable() {}
  }

  public static final class id {
    private id() {}
  }

  public static final class integer {
    private integer() {}
  }

  public static final class layout {
    private layout() {}
  }

  public static final class string {
    private string() {}
  }

  public static final class style {
    private style() {}
  }

  public static final class styleable {
    public static final int[] ColorStateListItem = { 0x10101a5, 0x101031f, 0x7f040045 };
    public static final int[] FontFamily = { 0x7f040310, 0x7f040311, 0x7f040312, 0x7f040313, 0x7f040314, 0x7f040315 };
    public static final int[] FontFamilyFont = { 0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f04030e, 0x7f040316, 0x7f040317, 0x7f040318, 0x7f040788 };
    public static final int[] GradientColor = { 0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4, 0x1010201, 0x101020b, 0x1010510, 0x1010511, 0x1010512, 0x1010513 };
    public static final int[] GradientColorItem = { 0x10101a5, 0x1010514 };

    private styleable() {}
  }
}
