package com.zenmera.androidsharemobile.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.R;

import account.form.OpenAccountFragment;

/**
 * First screen while nobody has logged in on this device (the splash screen routes here when the
 * last login user is "N/A"). It offers login, a guest login by mobile OTP and opening an account;
 * the account form is shown in frameOpenAcc.
 */
public class PreLoginActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_login);
        findViewById(R.id.btnPreLogin).setOnClickListener(this);
        findViewById(R.id.btnPreGuestLogin).setOnClickListener(this);
        findViewById(R.id.btnPreOpenAccount).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnPreLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            // Errors the splash screen passed on are shown by the login screen.
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            intent.putExtra("isFromPreLogin", true);
            startActivity(intent);
        } else if (id == R.id.btnPreGuestLogin) {
            startActivity(new Intent(this, GuestLoginActivity.class));
        } else if (id == R.id.btnPreOpenAccount) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameOpenAcc, new OpenAccountFragment())
                    .addToBackStack(OpenAccountFragment.class.getName())
                    .commit();
        }
    }
}
