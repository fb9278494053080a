package ai.lannero.ui.account.auth

/** A mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9. */
fun isValidPhoneNumber(phone: String): Boolean = phone.matches(Regex("1[3-9]\\d{9}"))
