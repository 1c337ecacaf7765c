// Stand-in for CountdownView's DynamicConfig (cn.iwgang.countdownview, not served): which fields the countdown shows.
package cn.iwgang.countdownview;

/**
 * Holds only the hour switch, unlike the library's config, which carries many more display
 * settings.
 */
public class DynamicConfig {

    private final boolean showHour;

    private DynamicConfig(Builder builder) {
        showHour = builder.showHour;
    }

    public boolean isShowHour() {
        return showHour;
    }

    public static class Builder {
        private boolean showHour;

        public Builder setShowHour(boolean showHour) {
            this.showHour = showHour;
            return this;
        }

        public DynamicConfig build() {
            return new DynamicConfig(this);
        }
    }
}
