package transform

/**
 * One export of the transformer: its listener events go out through [dispatcher].
 */
class TransformerSession(val dispatcher: Any?)
