package unnamed;

public class SimpleLayoutDialog extends SkillResult {
    @Override
    public int getLayoutId() {
        // Layout inflated for this result, given as a raw resource id.
        return 2131558570;
    }
}
