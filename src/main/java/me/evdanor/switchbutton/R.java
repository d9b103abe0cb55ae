package me.evdanor.switchbutton;

public final class R {

    public static final class attr {
        public static final int frameDrawable = 2130772185;
        public static final int sliderDrawable = 2130772188;
        public static final int stateDrawable = 2130772186;
        public static final int stateMaskDrawable = 2130772187;
        public static final int withTextInterval = 2130772189;
    }


    public static final class styleable {
        public static final int SwitchButton_frameDrawable = 0;
        public static final int SwitchButton_sliderDrawable = 3;
        public static final int SwitchButton_stateDrawable = 1;
        public static final int SwitchButton_stateMaskDrawable = 2;
        public static final int SwitchButton_withTextInterval = 4;
        public static final int[] SwitchButton;

        static {
            int[] attrIds = new int[5];
            attrIds[0] = 2130772185;
            attrIds[1] = 2130772186;
            attrIds[2] = 2130772187;
            attrIds[3] = 2130772188;
            attrIds[4] = 2130772189;
            SwitchButton = attrIds;
        }
    }
}
