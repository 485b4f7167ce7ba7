/*
 * Runs ten different coroutine bodies from one suspending lambda class, picked by the kind field,
 * each written as a hand-rolled state machine driven by label. A caller invokes it with a value
 * and a completion. invoke clones the block through create, which decides per kind whether that
 * value or the current argument is carried into the clone, and then runs invokeSuspend from label
 * 0. Each body stores the next label before a suspending call and returns the suspension marker if
 * that call suspended; on resumption invokeSuspend is entered again and the label selects the code
 * after the call. The bodies range from a message-actor receive loop over a segmented buffered
 * queue to starting one network warm-up task per host and awaiting them all.
 */
package tasks

import actors.MessageActor
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.lifecycle.e0_2
import androidx.lifecycle.g_2
import app.ui.AppGlobals
import basics.UnitValue
import channels.BufferedQueue
import channels.ChannelClosedException
import channels.QueueConstants
import channels.QueueSegment
import clients.RequestClient
import collections.CollectionUtils
import collections.EmptyItems
import com.google.android.gms.internal.ads.mz0
import continuations.Completion
import coroutines.AwaitGroup
import coroutines.AwaitNode
import coroutines.CancellableTask
import coroutines.CoroutineLauncher
import coroutines.JobKey
import coroutines.NodeDisposer
import coroutines.PendingResult
import coroutines.PendingState
import coroutines.TaskJob
import coroutines.TaskJobImpl
import coroutines.TaskScope
import flows.Stream
import functions.Callable2
import images.ImageLoader
import internals.Recovery
import intrinsics.SuspendMarker
import lambdas.SuspendingLambda
import app.vpn.diag.NetworkWarmupTask
import app.vpn.diag.PingManager
import requests.RequestWrapper
import results.ResultChecks
import services.RequestData
import support.ListDispatcher
import sync.PermitDefaults
import sync.Permits
import uris.UriClient
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

// Suspend block whose body is selected by [kind].
class SuspendBlock : SuspendingLambda, Callable2 {
    /**
     * Resume point of the state machine: 0 means the body has not started, and 1 or 2 mean it
     * suspended at the matching call; most bodies throw on a label they do not use.
     */
    @JvmField var label: Int = 0
    /**
     * Selects the body in create and invokeSuspend; 0 to 8 pick their own branches, and any other
     * value runs the last branch, which create re-creates as 9.
     */
    @JvmField val kind: Int
    /**
     * Fixed at construction, with a type that depends on kind: a List for kind 0, a MessageActor
     * for kind 1, a Uri for kind 7 and an ArrayList of host strings for the last branch.
     */
    @JvmField val captured: Any?
    @JvmField var argument: Any?

    constructor(captured: Any?, argument: Any?, completion: Completion?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.captured = captured
        this.argument = argument
    }

    /**
     * Sets the same fields as the first constructor but takes argument first; create uses it for
     * kinds 6, 7 and 8, always passing false.
     */
    constructor(argument: Any?, captured: Any?, completion: Completion?, kind: Int, swapped: Boolean) : super(2, completion) {
        this.kind = kind
        this.argument = argument
        this.captured = captured
    }

    /**
     * Leaves argument null; for kinds 0, 3, 4 and 9, create fills it in afterwards with the value
     * the lambda was invoked with.
     */
    constructor(captured: Any?, completion: Completion?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.captured = captured
        this.argument = null
    }

    /**
     * Builds a fresh instance for each new call so that label starts at 0. Kinds 0, 3, 4 and the
     * last branch take the incoming value as argument, and kinds 2, 5, 6, 7 and 8 copy this
     * instance's argument. Kind 1 keeps no argument because its body sets argument itself.
     */
    override fun create(value: Any?, completion: Completion?): Completion {
        when (kind) {
            0 -> {
                val block = SuspendBlock(captured, completion, 0)
                block.argument = value
                return block
            }
            1 -> return SuspendBlock(captured, completion, 1)
            2 -> return SuspendBlock(captured, argument, completion, 2)
            3 -> {
                val block = SuspendBlock(captured, completion, 3)
                block.argument = value
                return block
            }
            4 -> {
                val block = SuspendBlock(captured, completion, 4)
                block.argument = value
                return block
            }
            5 -> return SuspendBlock(captured, argument, completion, 5)
            6 -> return SuspendBlock(argument, captured, completion, 6, false)
            7 -> return SuspendBlock(argument, captured, completion, 7, false)
            8 -> return SuspendBlock(argument, captured, completion, 8, false)
            else -> {
                val block = SuspendBlock(captured, completion, 9)
                block.argument = value
                return block
            }
        }
    }

    /**
     * Each call runs on a new instance from create, so separate calls do not share label or
     * argument; the Unit passed in is what throwOnFailure sees on the first entry.
     */
    override fun invoke(value: Any?, completion: Any?): Any? =
        (create(value, completion as Completion) as SuspendBlock).invokeSuspend(UnitValue.INSTANCE)

    /**
     * Returns the body's result, Unit, or the suspension marker while the body waits; a failed
     * result handed in on resumption is rethrown by throwOnFailure before any further step.
     */
    override fun invokeSuspend(result: Any?): Any? {
        var done: Any? = UnitValue.INSTANCE
        val suspended = SuspendMarker.COROUTINE_SUSPENDED
        when (kind) {
            0 -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    // For kind 0, the invocation value is the target and the captured list is what
                    // gets dispatched to it; the dispatcher gets this block as its continuation,
                    // so resumption lands at label 1 and returns Unit.
                    val target = argument as DispatchTarget
                    val items = captured as List<*>
                    label = 1
                    if (ListDispatcher.dispatch(items, target, this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }
            1 -> {
                // Kind 1 runs messages from the actor's queue through its handler until the
                // actor's pending counter drops to zero, then returns Unit.
                val actor = captured as MessageActor
                val pending = actor.pendingCount as AtomicInteger
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        if (state != 2) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        ResultChecks.throwOnFailure(result)
                    } else {
                        // Label 1 means the body suspended while receiving, so result is the
                        // received message; the handler was saved in argument before suspending,
                        // and argument is cleared before the handler runs.
                        val handler: Callable2 = argument as CompositionFactory
                        ResultChecks.throwOnFailure(result)
                        argument = null
                        label = 2
                        if (handler.invoke(result, this) === suspended) {
                            return suspended
                        }
                    }
                    // Reached after a handler call completes, either directly or from label 2.
                    // With a count of 3 and nothing added meanwhile, three messages are handled
                    // before Unit is returned.
                    if (pending.decrementAndGet() == 0) {
                        return done
                    }
                } else {
                    ResultChecks.throwOnFailure(result)
                    if (pending.get() <= 0) {
                        throw IllegalStateException("Check failed.")
                    }
                }
                // Takes the next message from the queue, suspending until one arrives, and hands it to the handler.
                outer@ while (true) {
                    // Checks the scope's job before every receive, so a cancelled job stops the
                    // loop with its cancellation exception instead of taking another message.
                    val job = (actor.scope as TaskScope).context().get(JobKey.KEY) as TaskJob?
                    if (job != null && !job.isActive()) {
                        throw (job as TaskJobImpl).cancellationException()
                    }
                    val handler: Callable2 = actor.handler as CompositionFactory
                    val queue = actor.queue as BufferedQueue
                    // Saved so that a resumption at label 1 can find the handler again.
                    argument = handler
                    label = 1
                    val receivers = BufferedQueue.RECEIVERS
                    val receiveSegment = BufferedQueue.RECEIVE_SEGMENT
                    var segment = receiveSegment.get(queue) as QueueSegment
                    // Keeps trying until a message is obtained or the queue is closed for
                    // receiving; every attempt claims a new ticket from the receivers counter.
                    while (!queue.isClosedForReceive(BufferedQueue.SENDERS.get(queue), true)) {
                        val ticket = receivers.getAndIncrement(queue)
                        val segmentSize = QueueConstants.SEGMENT_SIZE
                        // The ticket maps to a segment and a slot within it; if SEGMENT_SIZE were
                        // 32, ticket 70 would be slot 6 of segment 2.
                        val segmentId = ticket / segmentSize
                        val index = (ticket % segmentSize).toInt()
                        if (segment.id != segmentId) {
                            // When no segment is found for this ticket, the attempt is dropped and
                            // a new ticket is taken.
                            val found = queue.findSegment(segmentId, segment) ?: continue
                            segment = found
                        }
                        // This first try passes no waiter, so SUSPEND cannot be a valid answer and
                        // is treated as a broken state.
                        var received: Any? = queue.updateCell(segment, index, ticket, null)
                        val suspendMark = QueueConstants.SUSPEND
                        if (received === suspendMark) {
                            throw IllegalStateException("unexpected")
                        }
                        val failed = QueueConstants.FAILED
                        // FAILED means this slot yields nothing. If senders have already passed
                        // the ticket, the earlier segment is cleared, and the loop retries with a
                        // new ticket.
                        if (received === failed) {
                            if (ticket < queue.senders()) {
                                segment.clearPrevious()
                            }
                            continue
                        }
                        // With no message yet, a cancellable waiter bound to this block's
                        // intercepted continuation is created, and the same slot is tried again
                        // with it.
                        if (received === QueueConstants.SUSPEND_NO_WAITER) {
                            val waiter = CoroutineLauncher.obtainCancellable(ImageLoader.intercepted(this))
                            try {
                                val outcome = queue.updateCell(segment, index, ticket, waiter)
                                // The waiter is now stored in the slot, and its cancellation is
                                // tied to that segment and slot.
                                if (outcome === suspendMark) {
                                    waiter.onCancellationSegment(segment, index)
                                } else if (outcome === failed) {
                                    if (ticket < queue.senders()) {
                                        segment.clearPrevious()
                                    }
                                    var current = receiveSegment.get(queue) as QueueSegment
                                    while (true) {
                                        if (queue.isClosedForReceive(BufferedQueue.SENDERS.get(queue), true)) {
                                            var cause = BufferedQueue.CLOSE_CAUSE.get(queue) as Throwable?
                                            if (cause == null) {
                                                cause = ChannelClosedException("Channel was closed")
                                            }
                                            waiter.resumeWith(ResultChecks.createFailure(cause))
                                            break
                                        }
                                        val nextTicket = receivers.getAndIncrement(queue)
                                        val nextSize = QueueConstants.SEGMENT_SIZE
                                        val nextId = nextTicket / nextSize
                                        val nextIndex = (nextTicket % nextSize).toInt()
                                        val nextSegment: QueueSegment
                                        if (current.id != nextId) {
                                            nextSegment = queue.findSegment(nextId, current) ?: continue
                                        } else {
                                            nextSegment = current
                                        }
                                        val value = queue.updateCell(nextSegment, nextIndex, nextTicket, waiter)
                                        if (value === QueueConstants.SUSPEND) {
                                            waiter.onCancellationSegment(nextSegment, nextIndex)
                                            break
                                        }
                                        if (value !== QueueConstants.FAILED) {
                                            if (value === QueueConstants.SUSPEND_NO_WAITER) {
                                                throw IllegalStateException("unexpected")
                                            }
                                            nextSegment.clearPrevious()
                                            waiter.resume(value, null)
                                            break
                                        }
                                        if (nextTicket < queue.senders()) {
                                            nextSegment.clearPrevious()
                                        }
                                        current = nextSegment
                                    }
                                } else {
                                    // A message arrived between the two tries, so the waiter is
                                    // resumed with it at once.
                                    segment.clearPrevious()
                                    waiter.resume(outcome, null)
                                }
                            } catch (e: Throwable) {
                                // Any exception while installing the waiter releases the waiter
                                // before propagating.
                                waiter.release()
                                throw e
                            }
                            // Holds the message if the waiter was already resumed, otherwise the
                            // suspension marker.
                            received = waiter.result()
                        } else {
                            segment.clearPrevious()
                        }
                        if (received === suspended) {
                            return suspended
                        }
                        // Label 2 marks the handler call; if it suspends, resumption re-enters at
                        // label 2 and goes on to the pending check.
                        argument = null
                        label = 2
                        if (handler.invoke(received, this) === suspended) {
                            return suspended
                        }
                        if (pending.decrementAndGet() == 0) {
                            return done
                        }
                        continue@outer
                    }
                    // With the queue closed, the body ends by throwing the stored close cause, or
                    // a ChannelClosedException when none was recorded.
                    val cause = BufferedQueue.CLOSE_CAUSE.get(queue) as Throwable?
                    val closed = cause ?: ChannelClosedException("Channel was closed")
                    // read for its class initialisation
                    Recovery.LEVEL
                    throw closed
                }
            }
            2 -> {
                val state = label
                var value: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultChecks.throwOnFailure(result)
                    value = result
                } else {
                    ResultChecks.throwOnFailure(result)
                    // Kind 2 forwards argument to the captured block and returns that block's own
                    // result, also after a resumption at label 1.
                    val block = captured as Callable2
                    val input = argument
                    label = 1
                    value = block.invoke(input, this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }
            3 -> {
                val wrapper = captured as RequestWrapper
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    // Kind 3 builds an e0_2 from the wrapper's liveData and the invoking scope's
                    // context, then runs the wrapper's block with it.
                    val scope = argument as TaskScope
                    val liveScope = e0_2(wrapper.liveData as g_2, scope.context())
                    val block = wrapper.block as SuspendBlock
                    // onDone.done runs only after the block has finished without throwing, whether
                    // it returned at once or resumed at label 1.
                    label = 1
                    if (block.invoke(liveScope, this) === suspended) {
                        return suspended
                    }
                }
                (wrapper.onDone as DoneCallback).done()
                return done
            }
            4 -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    // Kind 4 collects the captured stream into a ScopeEmitter created with 1 and
                    // the invocation value, returning Unit once collection ends.
                    val liveScope = argument as e0_2
                    val stream = captured as Stream
                    val emitter = ScopeEmitter(1, liveScope)
                    label = 1
                    if (stream.collect(emitter, this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }
            5 -> {
                val liveScope = captured as e0_2
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    // Kind 5 calls k first and passes argument to i only after k has completed,
                    // either directly or at label 1.
                    val target = liveScope.a
                    label = 1
                    if (target.k(this) === suspended) {
                        return suspended
                    }
                }
                liveScope.a.i(argument)
                return done
            }
            6 -> {
                val state = label
                ResultChecks.throwOnFailure(result)
                if (state == 0) {
                    // Kind 6 passes the client held in argument and the captured string to mz0.e,
                    // and returns Unit once that call is done.
                    val client = argument as mz0
                    val text = captured as String
                    label = 1
                    if (mz0.e(client, text, this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }
            7 -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    // Kind 7 hands the captured Uri to the UriClient's delegate and returns Unit
                    // once handling is done.
                    val handler = (argument as UriClient).delegate
                    val uri = captured as Uri
                    label = 1
                    if (handler.handle(uri, this) === suspended) {
                        done = suspended
                    }
                }
                return done
            }
            8 -> {
                val state = label
                var value: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultChecks.throwOnFailure(result)
                    value = result
                } else {
                    ResultChecks.throwOnFailure(result)
                    // Kind 8 sends the captured request through the client's service and returns
                    // the service's result, either directly or as the resumed value at label 1.
                    val service = (argument as RequestClient).service
                    val request = captured as RequestData
                    label = 1
                    value = service.send(request, this)
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }
            else -> {
                // The last branch starts one NetworkWarmupTask per captured host in the invoking
                // scope, with all tasks sharing one network choice and one Permits object, and
                // then waits for all of them.
                val scope = argument as TaskScope?
                val state = label
                var value: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ResultChecks.throwOnFailure(result)
                    value = result
                } else {
                    ResultChecks.throwOnFailure(result)
                    // read for its class initialisation
                    PermitDefaults.LIMIT
                    // Created once here, so every task started below gets the same Permits
                    // instance.
                    val permits = Permits(8)
                    // read for its class initialisation
                    PingManager.cache
                    val systemService = AppGlobals.application().getSystemService("connectivity")
                    // A missing or differently typed service leaves manager null, and then network
                    // stays null for every task.
                    val manager: ConnectivityManager? =
                        if (systemService is ConnectivityManager) systemService else null
                    // First non-VPN network with internet access over Wi-Fi, cellular or Ethernet.
                    var network: Network? = null
                    if (manager != null) {
                        try {
                            val allNetworks = manager.allNetworks
                            for (candidate in allNetworks) {
                                var capabilities: NetworkCapabilities? = null
                                try {
                                    // A SecurityException for one network skips only that
                                    // candidate, while one from listing the networks leaves
                                    // network null.
                                    capabilities = manager.getNetworkCapabilities(candidate)
                                } catch (e: SecurityException) {
                                    // capabilities stay unknown without permission
                                }
                                if (capabilities != null && !capabilities.hasTransport(4)
                                    && capabilities.hasCapability(12) && (capabilities.hasTransport(1)
                                            || capabilities.hasTransport(0) || capabilities.hasTransport(3))
                                ) {
                                    network = candidate
                                    break
                                }
                            }
                        } catch (e: SecurityException) {
                            // no network is chosen without permission
                        }
                    }
                    val hosts = captured as ArrayList<String>
                    // Sized to the host list; each entry is the handle returned by async.
                    val tasks = ArrayList<Any?>(CollectionUtils.sizeOrDefault(hosts))
                    for (host in hosts) {
                        tasks.add(CoroutineLauncher.async(scope, NetworkWarmupTask(permits, host, network, null)))
                    }
                    // Cleared before the possible suspension, so the instance no longer holds the
                    // scope.
                    argument = null
                    label = 1
                    // With no hosts, nothing is awaited and EmptyItems.INSTANCE is returned
                    // without suspending.
                    if (tasks.isEmpty()) {
                        value = EmptyItems.INSTANCE
                    } else {
                        // Waits for every started task to finish.
                        val deferreds = tasks.toArray(arrayOfNulls<PendingResult>(0))
                        val group = AwaitGroup(deferreds)
                        // A single cancellable waiter is shared by every AwaitNode together with
                        // the group; with three hosts, three nodes are attached, one per task.
                        val waiter = CancellableTask(1, ImageLoader.intercepted(this))
                        waiter.initCancellability()
                        val count = deferreds.size
                        val nodes = arrayOfNulls<AwaitNode>(count)
                        for (i in 0 until count) {
                            val job = deferreds[i] as TaskJobImpl
                            var started: Int
                            do {
                                // Retries starting the job until startInternal reports 0 or 1, so
                                // each job is started before its completion handler is attached.
                                started = job.startInternal(job.state())
                            } while (started != 0 && started != 1)
                            val node = AwaitNode(group, waiter)
                            node.handle = job.attachHandler(false, true, node)
                            nodes[i] = node
                        }
                        // The disposer is linked into every node only after all handlers are
                        // attached.
                        val disposer = NodeDisposer(nodes)
                        for (i in 0 until count) {
                            val node = nodes[i]
                            AwaitNode.DISPOSER.set(node, disposer)
                        }
                        // If the waiter already left its pending state while handlers were being
                        // attached, all handlers are disposed at once; otherwise the disposer is
                        // registered as the waiter's cancellation handler.
                        if (CancellableTask.STATE.get(waiter) !is PendingState) {
                            disposer.disposeAll()
                        } else {
                            waiter.onCancel(disposer)
                        }
                        // Holds either a ready value or the suspension marker; a later resumption
                        // at label 1 returns result as the value.
                        value = waiter.result()
                    }
                    if (value === suspended) {
                        value = suspended
                    }
                }
                return value
            }
        }
    }
}
