/*
 * Runs a Task off the Swing event thread while a wait box covers the frame. execute queues the
 * showing of the box on the event thread, then submits the task to the executor service. When the
 * task finishes, its result, or any Throwable it threw, is passed to onResult on the event thread.
 */
package ru.torteza.rma.app.helpers;

import java.awt.EventQueue;
import java.util.concurrent.ExecutorService;

import javax.swing.JFrame;

import ru.torteza.rma.RmaWaitBox;

public class TaskExecutor {

	private JFrame frame;
	private RmaWaitBox waitBox;
	private ExecutorService executorService;

	public TaskExecutor(JFrame frame, ExecutorService executorService) {
		if (frame == null) {
			throw new IllegalArgumentException("Need JFrame");
		}
		this.frame = frame;
		waitBox = new RmaWaitBox(frame);
		waitBox.setAlwaysOnTop(true);
		this.executorService = executorService;
	}

	public void execute(Task task) {
		if (task == null) {
			throw new IllegalArgumentException("Need Task");
		}
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				waitBox.setLocationRelativeTo(frame);
				waitBox.setVisible(true);
			}
		});
		executorService.submit(new ExecutorThread(task));
	}

	private class ExecutorThread implements Runnable {

		private Task task;

		public ExecutorThread(Task task) {
			this.task = task;
		}

		@Override
		public void run() {
			Object obj = null;
			try {
				obj = task.execute();
			} catch (Throwable ex) {
				obj = ex;
			}
			// Hiding and delivering are queued in this order, and showing was queued earlier, so
			// the event queue shows the box, hides it, then runs onResult.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					waitBox.setVisible(false);
				}
			});
			EventQueue.invokeLater(new ResultRunnable(obj, task));
		}
	}

	private class ResultRunnable implements Runnable {

		private Object result;
		private Task task;

		public ResultRunnable(Object result, Task task) {
			this.result = result;
			this.task = task;
		}

		@Override
		public void run() {
			task.onResult(result);
		}
	}
}
