/*
 * The two HTTP methods a Request can carry: GET and POST.
 */
package com.drateno.net;

public enum RequestMethod {
    GET,
    POST
}
