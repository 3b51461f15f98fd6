// Stand-in for the maker's page parsing library's exception.
package com.brinedor.webhtmlparse;

public class WebParseException extends Exception {
    public WebParseException(String message) {
        super(message);
    }
}
