package lorlador.mobile.dani.databinding;

import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    /** Inflated as ActivityChangePassword does it; a theme set on the binding reaches the tagged views. */
    @Test
    public void boundThemeReachesTheViews() {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        ActivityChangePasswordBinding binding = DataBindingUtil.inflate(inflater, R.layout.activity_change_password, null, false);
        AppTheme theme = new AppTheme();
        theme.colorTextGrayDark = Color.RED;
        binding.setAppTheme(theme);
        EditText current = binding.getRoot().findViewById(R.id.currentPassword);
        assertEquals(Color.RED, current.getCurrentTextColor());
        AppTheme next = new AppTheme();
        next.colorTextGrayDark = Color.GREEN;
        binding.setAppTheme(next);
        assertEquals(Color.GREEN, current.getCurrentTextColor());
    }
}
