/*
 * Empty Fragment subclass that other fragments, such as SmartFragment, extend.
 */
package com.obveria.smuu.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
