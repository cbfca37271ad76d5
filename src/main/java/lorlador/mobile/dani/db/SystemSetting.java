/*
 * Binds the base system-setting controller to a context and names the key under which the store
 * name is kept.
 */
package lorlador.mobile.dani.db;

import android.content.Context;

import lorlador.mobile.eaf.db.setting.SystemSettingController;

public class SystemSetting extends SystemSettingController {
    public static final String KEY_STORE_NAME = "STORE_NAME";
    public SystemSetting(Context context) {
        super(context);
    }
}
