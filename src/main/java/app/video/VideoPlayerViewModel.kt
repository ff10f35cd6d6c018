/*
 * View model with no state or behaviour beyond what its base class provides.
 */
package app.video

import app.viewmodel.ViewModelBase

class VideoPlayerViewModel : ViewModelBase()
