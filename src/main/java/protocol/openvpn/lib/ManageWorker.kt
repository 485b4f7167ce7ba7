/*
 * Runs as a thread that accepts a single connection on the local server socket and reads text from
 * it in 2048-byte chunks. Any file descriptors that arrive with a read are queued in fdList, and
 * each complete line goes to the command handler. Partial lines are carried over to the next read
 * through processInput. The lazy sender and handler wrap whatever socket is accepted at their
 * first use. stopWork sends SIGINT, ends the loop, then closes the sockets.
 */
package protocol.openvpn.lib

import android.net.LocalServerSocket
import android.net.LocalSocket
import com.ixvoro.free.vpn.proxy.connect.OVProfileConfig
import com.ixvoro.free.vpn.proxy.connect.VpnControlService
import protocol.openvpn.lib.TunnelLog as Logger
import java.io.FileDescriptor
import java.util.LinkedList
import protocol.openvpn.lib.handler.CommandHandler
import protocol.openvpn.lib.handler.CommandSender

class ManageWorker(val service: VpnControlService, val serverConfig: OVProfileConfig, private val localServerSocket: LocalServerSocket) : Thread() {
	private var acceptedSocket: LocalSocket? = null
	private var mRun = false
	val fdList = LinkedList<FileDescriptor>()
	
	val clientSocket: LocalSocket?
		get() = acceptedSocket
	
	/**
	 * Returns the text after the last newline, e.g. "a\r\nb\nc" handles "a" then "b" and returns
	 * "c".
	 */
	private fun processInput(pendingInput: String): String {
		var pendingInput = pendingInput
		// handle every complete line, keep the unfinished rest
		while (pendingInput.contains("\n")) {
			// A limit of 2 splits only at the first line break, so the rest stays intact for the
			// next pass.
			val parts = pendingInput.split("\\r?\\n".toRegex(), 2).toTypedArray()
			commandHandler.handle(parts[0])
			pendingInput = if (parts.size == 1) "" else parts[1]
		}
		
		return pendingInput
	}
	
	/**
	 * The socket is read on first use; used before accept returns, the sender would hold null.
	 */
	private val commandSender: CommandSender by lazy {
		CommandSender(this.clientSocket)
	}
	private val commandHandler: CommandHandler by lazy {
		CommandHandler(service, this, commandSender)
	}
	
	override fun run() {
		try {
			mRun = true
			val data = ByteArray(2048)
			
			// Blocks until one client connects; no further connections are accepted.
			acceptedSocket = localServerSocket.accept()
			val instream = acceptedSocket?.inputStream
			instream.use {
				var pendingInput = StringBuilder()
				Logger.info("OpenVpn", "start run manage worker " + mRun)
				
				while (mRun) {
					// A null stream also ends the loop; -1 means end of stream.
					val len = instream?.read(data) ?: break
					if (len == -1) break
					
					try {
						// Descriptors passed with this chunk are queued; errors reading them are
						// ignored.
						acceptedSocket?.ancillaryFileDescriptors?.forEach {
							fdList.add(it)
						}
					} catch (e: Exception) {
					}
					
					pendingInput.append(String(data, 0, len))
					val unfinishedTail = processInput(pendingInput.toString())
					// The buffer now holds only the unfinished tail.
					pendingInput.delete(0, pendingInput.length)
					pendingInput.append(unfinishedTail)
				}
				
				
			}
		} catch (e: Exception) {
		} finally {
			fdList.clear()
		}
	}
	
	@Suppress("DEPRECATION")
	fun stopWork() {
		// Sent before the sockets are closed, since sending needs the open connection.
		this.commandSender.sendCommand("signal SIGINT\n")
		mRun = false
		try {
			this.clientSocket?.outputStream?.close()
		} catch (e: Exception) {
		}
		
		try {
			acceptedSocket?.close()
		} catch (e: Exception) {
		}
		
		try {
			localServerSocket.close()
		} catch (e: Exception) {
			
		}
		
		try {
			this.interrupt()
		} catch (e: Exception) {
		}
	}
}
