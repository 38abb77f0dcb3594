/*
 * Checks for a signed-in user each time the view is created and, when there is none, shows a
 * LoginDialog that is handed this fragment. signIn launches the login screen through a launcher
 * registered with the fragment. A matching result closes the dialog, and onDestroyView closes it
 * together with the view.
 */
package com.ixnonor.crafts.fragment.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;

import app.login.LoginDialog;

import dance.lessons.children.learning.R;

/**
 * "New & Hot", for signed-in users: until then LoginDialog covers it, and its button signs in through
 * NewLoginActivity (dataAction "signIn"), which answers with status "signInSuccess".
 */
public class CommunityFragment extends Fragment {
    LoginDialog loginDialog;

    /**
     * Registered as a field initialiser because result launchers must be registered before the
     * fragment is created.
     */
    private final ActivityResultLauncher<Intent> loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // Every condition must hold to dismiss; a cancelled, empty or other-status result leaves
        // the dialog up.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null
                && "signInSuccess".equals(result.getData().getStringExtra("status")) && loginDialog != null) {
            loginDialog.dismiss();
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            loginDialog = new LoginDialog(requireContext(), requireActivity(), getResources().getDisplayMetrics().widthPixels, this);
            loginDialog.show();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog from outliving the view it covers.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        super.onDestroyView();
    }

    public void signIn() {
        Intent intent = new Intent(requireContext(), NewLoginActivity.class);
        intent.putExtra("dataAction", "signIn");
        loginLauncher.launch(intent);
    }
}
