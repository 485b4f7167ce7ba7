package com.ixvoro.free.vpn.proxy.connect

class ConnectStatus {
    @Retention(AnnotationRetention.SOURCE)
    annotation class Status

    companion object {
        /**
         * get server info
         */
        const val STATE_GETTING_SERVER: Long = 0

        /**
         * connect success
         */
        const val STATE_CONNECTED: Long = 1

        /**
         * Connecting
         */
        const val STATE_CONNECTING: Long = 2

        /**
         * connect error
         */
        const val STATE_CONNECT_ERROR: Long = 3

        /**
         * disconnected from user
         */
        const val STATE_DISCONNECT: Long = 4

        /**
         * Get proxy configuration, ready to connect
         */
        const val STATE_GET_CONFIG: Long = 5

        /**
         * unknown status
         */
        const val STATE_OTHER: Long = -1

        /**
         * Volatile makes each write visible to other threads, but read-then-write sequences are
         * not atomic.
         */
        @Status
        @Volatile
        private var status : Long = STATE_GETTING_SERVER

        fun getStatus(): Long = status

        fun setStatus(@Status value: Long) {
            status = value
        }


        /**
         * is connected
         */
        fun isConnected(): Boolean {
            return status == STATE_CONNECTED
        }

        /**
         * is connecting
         */
        fun isConnecting(): Boolean {
            return status == STATE_CONNECTING
        }

        /**
         * is disconnected
         */
        fun isDisconnected(): Boolean {
            // Every other status counts as disconnected, including errors, STATE_GET_CONFIG and
            // STATE_OTHER.
            return !isConnected() && !isConnecting()
        }


        /**
         * is proxy config ready
         */
        fun isReady(): Boolean {
            // Every status except STATE_GETTING_SERVER counts as ready, including errors and
            // STATE_OTHER.
            return status != STATE_GETTING_SERVER
        }


        /**
         * Built once, on the first parseStatus call.
         */
        private val commandDictionary : Map<String, Long> by lazy {
             createCommandDictionary()
        }

        /**
        * Convert the received command to status
        */
        fun parseStatus(command:String):Long{
            return commandDictionary[command]?:STATE_OTHER // Return -1 for unknown states
        }

        /**
         * OpenVPN management state names and the status each one stands for.
         */
        private fun createCommandDictionary(): Map<String, Long> = mapOf(
            "WAIT" to STATE_CONNECTING,
            "GET_CONFIG" to STATE_GET_CONFIG,
            "CONNECTED" to STATE_CONNECTED,
            "EXITING" to STATE_DISCONNECT
        )


    }



}
