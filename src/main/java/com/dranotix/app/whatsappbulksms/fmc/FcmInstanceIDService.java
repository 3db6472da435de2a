/*
 * Subclasses FirebaseInstanceIdService without overriding anything, so token events get only the
 * base class's handling.
 */
package com.dranotix.app.whatsappbulksms.fmc;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FcmInstanceIDService extends FirebaseInstanceIdService {

}
