/*
 * Fragment base that reaches the shared MainApplication through its host activity to read the
 * signed-in person.
 */
package com.melbelio.android.base;

import android.support.v4.app.Fragment;

import com.melbelio.android.main.MainApplication;
import com.melbelio.dto.login.PersonMobile;

public class BaseFragment extends Fragment {



    public MainApplication getMainApplication() {
        // getActivity() is null while the fragment is not attached, so a call before attach or
        // after detach throws NullPointerException.
        return (MainApplication) getActivity().getApplication();
    }

    public PersonMobile getLoggedInUser() {
        return getMainApplication().getPersonMobile();
    }



}
