// Stand-in for the Google+ (play-services-plus) interface of this name.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

/**
 * The real interface also has load methods.
 */
public interface People {
    Person getCurrentPerson(GoogleApiClient client);

    interface LoadPeopleResult extends Result {
        PersonBuffer getPersonBuffer();
    }
}
