package de.raldarel.android.network.model
