/*
 * Activity that only runs BaseActivity's onCreate setup and sets no layout of its own.
 */
package object.g4one.client.other;

import android.os.Bundle;

import object.g4one.client.BaseActivity;

public class OtherMoreFunctionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
