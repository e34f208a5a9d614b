/*
 * At the end of each permission element, puts the key and value last stored by the key and value
 * listeners into the user's live permission map. A repeated key overwrites the earlier value.
 */
package de.seltatec.android.core.xml;

import android.sax.EndElementListener;

import de.seltatec.android.model.SoneparUser;

class SoneparPermissionEndListener implements EndElementListener {
    final SoneparLoginParser parser;
    final SoneparUser user;

    SoneparPermissionEndListener(SoneparLoginParser parser, SoneparUser user) {
        this.parser = parser;
        this.user = user;
    }

    public void end() {
        user.getPermissions()
                .put(parser.permissionKey[0], parser.permissionValue[0]);
    }
}
