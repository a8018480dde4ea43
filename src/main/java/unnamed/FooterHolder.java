/*
 * Finds the footer ViewStub of a setup-wizard template layout once, at construction, and keeps it
 * together with the layout's context. The stub is not inflated here.
 */
package unnamed;

import android.content.Context;
import android.view.ViewStub;

import com.lenovo.menu_assistant.R;
import com.android.setupwizardlib.TemplateLayout;

public class FooterHolder implements ListMixinContract {
    public final Context context;
    public final ViewStub footer;

    public FooterHolder(TemplateLayout templateLayout) {
        this.context = templateLayout.getContext();
        this.footer = (ViewStub) templateLayout.findManagedViewById(R.id.suw_layout_footer);
    }
}
