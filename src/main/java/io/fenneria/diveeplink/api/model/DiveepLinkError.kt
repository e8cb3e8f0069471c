/*
 * Lists the error codes and messages a Diveep link operation can report, and maps a raw numeric
 * code back to its entry. Codes are grouped by hundreds: 1xx for transaction outcomes, 4xx for
 * app, account and device setup, 5xx for request data, 6xx for service and connectivity, and 900
 * as the catch-all.
 */
package io.fenneria.diveeplink.api.model

enum class DiveepLinkError(val code: Int, val message: String) {
    TRANSACTION_DENIED_CARD_EXPIRED(101, "Transaction card is expired"),
    TRANSACTION_DENIED_ISSUER_DECLINED(102, "The issuer has declined the card"),
    TRANSACTION_DENIED_PIN_EXCEEDED(103, "The transaction card has passed PIN attempts"),
    TRANSACTION_DENIED_PIN_INVALID(104, "The card PIN is invalid"),
    TRANSACTION_DENIED_CARD_NOT_SUPPORTED(105, "The transaction card is not supported"),
    TRANSACTION_NOT_PROCESSED(110, "The transaction card could not be processed"),
    TRANSACTION_CANCELLED(198, "Transaction cancelled"),
    TRANSACTION_ERROR(199, "Unspecified transaction error"),
    NOT_INSTALLED(400, "Fenneria app is not installed in this device"),
    INCOMPATIBLE_LIBRARY(401, "Incompatible library. Update Diveplink library and Fenneria app"),
    NOT_USER(402, "User not logged in Fenneria app"),
    NOT_ALLOWED(403, "Logged user in Fenneria app has not permissions to perform this action"),
    NO_COMMERCE(404, "No commerce binded to device"),
    COMMERCE_NOT_READY(405, "Commerce not ready"),
    INCOMPATIBLE_DEVICE(406, "Incompatible device. Open Fenneria for more info"),
    EXTRA_PERMISSIONS_NEEDED(407, "The service needs to be allowed to display pop-ups. Go to \"Other permissions\" > \"Display pop-up while in background\" to allow it"),
    INVALID_TOKEN(408,"Unauthorized - Invalid or expired token"),
    INVALID_DATA(500, "Invalid data"),
    USED_REFERENCE_ERROR(501, "The transaction reference has already been used today"),
    NOT_REFERENCE_ERROR(502, "There is no transaction with the indicated reference"),
    AMOUNT_LIMIT_ERROR(503, "The amount of the transaction exceeds the allowed limit"),
    SERVICE_ERROR(600, "Diveep service could not be loaded"),
    CONNECTIVITY_ERROR(601, "Connectivity error"),
    /**
     * getByCode also returns this entry for any code that matches no other entry.
     */
    UNSPECIFIC_ERROR(900, "Unspecified error");

    companion object {
        /**
         * Scans the entries in declaration order and returns the first whose code matches. The
         * codes are all distinct, so 503 gives AMOUNT_LIMIT_ERROR, while an unlisted code such as
         * 300 falls back to UNSPECIFIC_ERROR.
         */
        fun getByCode(code: Int) = values().firstOrNull { it.code == code } ?: UNSPECIFIC_ERROR
    }
}
