package com.brisaria.gamesdk.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments that GyooAccountLoginActivity shows.
 */
public abstract class LoginBaseFragment extends Fragment {
}
