package accounts

/**
 * The account a new raw contact is stored under, for example type "com.google" and name
 * "someone@example.com".
 */
class AccountInfo(val type: String, val name: String)
