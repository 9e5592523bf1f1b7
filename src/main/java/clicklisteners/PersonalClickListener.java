/*
 * One click handler serves several views of the personal screen, with the action code fixed at
 * construction choosing what a tap opens: a web page shown in WebActivity, or the permission
 * settings screen, both started from the owning fragment.
 */
package clicklisteners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selledex.spzhwz.ui.PermSettingActivity;
import com.selledex.spzhwz.ui.WebActivity;
import com.selledex.spzhwz.ui.personal.PersonalFragment;

public final class PersonalClickListener implements View.OnClickListener {
    /**
     * Only 0 is matched by a case, so every other value, negatives included, takes the default
     * branch.
     */
    public final int action;
    public final PersonalFragment fragment;

    public PersonalClickListener(PersonalFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // 0 opens the user agreement, anything else the permission settings
        switch (action) {
            case 0:
                Context context = fragment.getContext();
                Intent intent = new Intent(context, WebActivity.class);
                // WebActivity receives the page address under the "url" extra key.
                intent.putExtra("url", "https://api.legal-docs.example/wap_pay/privacy/app/zh/user-agreement.html?soft_name=\u89c6\u9891\u8f6c\u6362\u6587\u5b57&packageId=YOUR_PACKAGE_ID&platform=android&version=1.0.0.0");
                context.startActivity(intent);
                return;
            default:
                // Unlike case 0, this launch goes through the fragment's own startActivity with
                // its activity as the source.
                fragment.startActivity(new Intent(fragment.getActivity(), PermSettingActivity.class));
                return;
        }
    }
}
