package labels

/**
 * A phone number's label as the contacts plugin names it, for example "mobile" or "work".
 */
class PhoneNumberType(val name: String)
