/*
 * Names the two kinds of link a reachable network is classed as.
 */
package reachability

enum class ConnectionType {
    ethernetOrWiFi, wwan
}
