// Stand-in for the vendor framework's base class of Configuration, which carries the vendor
// extras (here only the icon pack name). A stock Configuration is not one, so the callers' cast
// finds nothing and they fall back to "".
package android.content.res;

public class OplusBaseConfiguration {
    public OplusExtraConfiguration mOplusExtraConfiguration = new OplusExtraConfiguration();

    public static class OplusExtraConfiguration {
        public String mIconPackName = "";
    }
}
