// Stand-in for the Facebook Android SDK class of this name: the answer to a Graph request.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
