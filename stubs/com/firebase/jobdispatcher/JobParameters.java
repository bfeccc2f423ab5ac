/* Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which no registry
 * serves: the job a JobService runs. */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
