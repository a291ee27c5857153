// Stand-in for the vendor IPC library's (epona) response of a component call.
package com.heytap.epona;

public class Response {
}
