package app.backup.transfer

/** Key type of the tag properties built by the transfer encoders. */
class Event

class IntTag(val tag: Int)
