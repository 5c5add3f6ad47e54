/*
 * Wires both buttons to this activity's onClick, which starts the login or sign-up screen for the
 * tapped button and then finishes this one.
 */
package customer.enterprise.keeveecs.webriver.in.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.support.CustomButton;

/**
 * Landing screen of a logged-out user: leads to log in or to sign up.
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private CustomButton btnWelcomeLogin, btnWelcomeSignup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The casts assume the layout declares both ids as CustomButton; a missing id gives null,
        // and setOnClickListener then throws.
        btnWelcomeLogin = (CustomButton) findViewById(R.id.btnWelcomeLogin);
        btnWelcomeSignup = (CustomButton) findViewById(R.id.btnWelcomeSignup);
        btnWelcomeLogin.setOnClickListener(this);
        btnWelcomeSignup.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_welcome;
    }

    @Override
    public void onClick(View view) {
        // finish() sits after the switch, so it runs for any click that reaches here, even one
        // whose id neither case matches.
        switch (view.getId()) {
            case R.id.btnWelcomeLogin:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btnWelcomeSignup:
                startActivity(new Intent(this, SignUpScreen.class));
                break;
        }
        // Log in and sign up replace each other and a good login goes on through SplashScreen
        // without clearing the task, so this screen is finished: Back from the drawer must not
        // return to it.
        finish();
    }
}
