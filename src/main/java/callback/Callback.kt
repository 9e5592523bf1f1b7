package callback

/** An action a dialog runs from one of its buttons, such as PrivacyAgreeAction. */
typealias Callback<T> = () -> T
