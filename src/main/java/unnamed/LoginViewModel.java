package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped state shared by the product tab and its lists: whether amounts are shown (the eye toggle).
 */
public class LoginViewModel extends ViewModel {
    public final MutableLiveData<Boolean> liveData = new MutableLiveData<>();
}
