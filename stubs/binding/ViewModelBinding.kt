// STAND-INS for two obfuscated library classes that one merged lambda in app.desk.ActionThunk
// (mode 5) constructs; no caller in the app builds that mode.
package binding

class ViewModelSource

class ViewModelBinding(val source: ViewModelSource)
