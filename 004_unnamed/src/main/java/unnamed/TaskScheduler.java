package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * 后台任务调度器
 */
public class TaskScheduler implements TaskEventListener{
	
	public static final int STATUS_PENDING = 0x01;
	public static final int STATUS_RUNNING = 0x02;
	public static final int STATUS_DONE = 0x03;
	public static final int STATUS_FAILED = 0x04;
	public static final int STATUS_CANCELLED = 0x05;
	public static final int STATUS_SKIPPED = 0x06;
	public static final int STATUS_RETRY = 0x07;
	public static final int STATUS_TIMEOUT = 0x08;
	public static final int MODE_SERIAL = 0x09;
	public static final int MODE_PARALLEL = 0x01;	
	public static final int MODE_BATCH = 0x02;
	public static final int MODE_STREAM = 0x03;
	public static final int MODE_CHAINED = 0x04;
	
	public static final int PRIORITY_LOW = 1;
	public static final int PRIORITY_HIGH = 2;
	
	private static final String label;
	private static final int DEFAULT_GROUP = 1;
	
	/** 所有任务列表 */
	private List<BackgroundTask2> tasks = new ArrayList<BackgroundTask2>();
	/** 任务标识 */
	private List<String> taskKeys = new ArrayList<String>();
	/** 任务并行度 */
	private List<Integer> taskQuotas = new ArrayList<Integer>();
	/** 任务进度 */
	private double progress = 0.0f;
	/** 任务事件监听列表 */
	private final EventListenerList listeners = new EventListenerList();
	/** 当前执行的任务组索引 */
	private int currentIndex = 0;
	/** 任务组 - 任务列表 */
	private PropertyBag propertyStore = new PropertyBag();
	/** 跟踪钩子；非空时各循环的首轮不做边界检查 */
	private static Guard2[] traceHooks;
	/** 解码后的字符串表 */
	private static final String[] strings;
	
	// 解码字符串表
	static {
		String[] table = new String[38];
		int count = 0;
		setTraceHooks((Guard2[]) null);
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\n';
		int pos = -1;
		decode: while (true) {
			int key = 25;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int end = charCount;
				char[] buffer = chars;
				int salt = key;
				int ready;
				if (charCount <= 1) {
					ready = 0;
				} else {
					ready = 1;
				}
				while (true) {
					if (ready != 0) {
						if (end <= index) {
							String decoded = new String(buffer).intern();
							switch (currentMode) {
							case 0:
								table[count++] = decoded;
								if ((pos += chunkLength) < dataLength) {
									chunkLength = data.charAt(pos);
									break;
								}
								strings = table;
								label = TaskScheduler.strings[8];
								break decode;
							default:
								table[count++] = decoded;
								if ((pos += chunkLength) < dataLength) {
									chunkLength = data.charAt(pos);
									continue decode;
								}
								data = "";
								dataLength = "".length();
								chunkLength = '\u0005';
								pos = -1;
								break;
							}
							key = 46;
							pos++;
							chunk = data.substring(pos, pos + chunkLength);
							mode = 0;
							break;
						}
						ready = 0;
						continue;
					}
					int xorKey = salt;
					char[] target = buffer;
					int at = index;
					while (true) {
						char c = target[at];
						int mask;
						switch (index % 7) {
						case 0:
							mask = 117;
							break;
						case 1:
							mask = 27;
							break;
						case 2:
							mask = 124;
							break;
						case 3:
							mask = 88;
							break;
						case 4:
							mask = 74;
							break;
						case 5:
							mask = 56;
							break;
						default:
							mask = 32;
							break;
						}
						target[at] = (char) (c ^ (xorKey ^ mask));
						index++;
						if (salt != 0) {
							ready = 1;
							break;
						}
						xorKey = salt;
						target = buffer;
						at = salt;
					}
				}
			}
		}
	}
	
	/**
	 * 增加监听器
	 * 
	 * @param l
	 */
	public void addListener(MessageListener l) {
		Guard2[] hooks = getTraceHooks();
		MessageListener[] all = listeners.getListeners(MessageListener.class);
		for (int i = 0; (i == 0 && hooks != null) || i < all.length; i++) {
			// 如果已存在该监听器，则什么都不做
			if (all[i] == l)
				return;
		}
		listeners.add(MessageListener.class, l);
	}
	
	/**
	 * 删除监听器
	 * 
	 * @param l
	 */
	public void removeListener(MessageListener l) {
		listeners.remove(MessageListener.class, l);
	}
	
	/**
	 * 删除所有监听器
	 */
	public void clearListeners() {
		Guard2[] hooks = getTraceHooks();
		if (listeners == null)
			return;
		MessageListener[] all = listeners.getListeners(MessageListener.class);
		for (int i = 0; (i == 0 && hooks != null) || i < all.length; i++) {
			listeners.remove(MessageListener.class, all[i]);
		}
	}
	
	/**
	 * 获取注册的所有监听器
	 * 
	 * @return
	 */
	public MessageListener[] getListeners() {
		return listeners.getListeners(MessageListener.class);
	}
	
	/**
	 * 获取任务列表
	 * 
	 * @return
	 */
	public List<BackgroundTask2> getTasks() {
		return tasks;
	}
	
	/**
	 * 获取某个任务组的后台任务列表
	 * 
	 * @param key 任务组标识
	 * @return
	 */
	public List<BackgroundTask2> getTasksFor(String key) {
		PropertyBag pb = (PropertyBag)propertyStore.get(key);
		return pb ==null ? null : (ArrayList<BackgroundTask2>)pb.get(strings[31]);
	}
	
	/**
	 * 构造器
	 * 
	 * @param tasks:后台任务列表
	 * @param keys:任务标识
	 * @param quota:任务并行度
	 */
	public TaskScheduler(List<BackgroundTask2> tasks, List<String> keys, int quota) {
		Guard2[] hooks = getTraceHooks();
		List<Integer> qs = new ArrayList<Integer>();
		if (keys == null || keys.size() == 0) {
			qs.add(quota);
			if (hooks == null) {
				initialize(tasks, keys, qs);
				return;
			}
			Guard2.setHooks(new Guard2[5]);
		}
		for (int i = 0; (i == 0 && hooks != null) || i < keys.size(); i++) {
			qs.add(quota);
		}
		initialize(tasks, keys, qs);
	}
		
	/**
	 * 构造器
	 * 
	 * @param tasks:后台任务列表
	 * @param keys:任务标识
	 * @param quotas:任务并行度
	 */
	public TaskScheduler(List<BackgroundTask2> tasks, List<String> keys, List<Integer> quotas) {
		initialize(tasks, keys, quotas);
		if (Guard2.getHooks() != null)
			setTraceHooks(new Guard2[3]);
	}
	
	/**
	 * 初始化
	 * 
	 * @param tasks
	 * @param keys
	 * @param quotas
	 */
	@SuppressWarnings("unchecked")
	private void initialize(List<BackgroundTask2> tasks, List<String> keys, List<Integer> quotas) {
			Guard2[] hooks = getTraceHooks();
			// 从接口参数提取出内部参数
			// 提取待执行任务列表
			this.tasks = new ArrayList<BackgroundTask2>();
			this.tasks.addAll(tasks);
			// 提取任务标识与任务并发度列表
			this.taskKeys = new ArrayList<String>();
			this.taskQuotas = new ArrayList<Integer>();
			if (keys != null) {
				this.taskKeys.addAll(keys);
				this.taskQuotas.addAll(quotas);
			}
			if (this.taskKeys.size() == 0) {
				this.taskKeys.add(strings[7]);
				if (quotas == null || quotas.size() == 0) {
					this.taskQuotas.add(1);
					if (hooks != null)
						this.taskQuotas.add(quotas.get(0));
				} else {
					this.taskQuotas.add(quotas.get(0));
				}	
			}
			// 提取任务组
			this.propertyStore = new PropertyBag();
			Iterator<String> keyIterator = this.taskKeys.iterator();
			for (boolean first = true; (first && hooks != null) || keyIterator.hasNext(); first = false) {
				String key = keyIterator.next();
				PropertyBag pb = new PropertyBag();
				propertyStore.put(key, pb);
			}
	
			// 填充各个任务组的任务列表
			Iterator<BackgroundTask2> taskIterator = this.tasks.iterator();
			for (boolean first = true; (first && hooks != null) || taskIterator.hasNext(); first = false) {
				BackgroundTask2 task = taskIterator.next();
				String key = task.getKey();
				if (task.getKey() == null)
					key = this.taskKeys.get(0);	
				PropertyBag pb = (PropertyBag)propertyStore.get(key);
				List<BackgroundTask2> tmp = (ArrayList<BackgroundTask2>)pb.get(strings[31]);
				if (tmp == null) {
					tmp = new ArrayList<BackgroundTask2>();
					pb.put(strings[31], tmp);
				}
				tmp.add(task);	
				task.attach(this);
			}
			
			// 构造完成状态列表
			Iterator<String> groupIterator = this.taskKeys.iterator();
			for (boolean first = true; (first && hooks != null) || groupIterator.hasNext(); first = false) {
				String key = groupIterator.next();
				PropertyBag pb = (PropertyBag)propertyStore.get(key);
				List<BackgroundTask2> tmp = (ArrayList<BackgroundTask2>)pb.get(strings[31]);
				if (tmp != null) {
					List<Boolean> list2 = new ArrayList<Boolean>();
					Iterator<BackgroundTask2> it = tmp.iterator();
					for (boolean firstTask = true; (firstTask && hooks != null) || it.hasNext(); firstTask = false) {
						it.next();
						list2.add(false);
					}
					pb.put(strings[6], list2);
				}
			}
	}
	
	/**
	 * 重置任务调度器
	 * 
	 */
	public void dispose() {
		if (tasks != null) {
			tasks.clear();
			tasks = null;
		}
		
		if (taskKeys != null) {
			taskKeys.clear();
			taskKeys = null;
		}
		
		if (taskQuotas != null) {
			taskQuotas.clear();
			taskQuotas = null;
		}
		
		if (propertyStore != null) {
			propertyStore.clear();
			propertyStore = null;
		}
		
		clearListeners();
	}
	
	/**
	 * 取消所有任务
	 */
	public void cancel() {
		if (tasks == null)
			return;
		for (BackgroundTask2 task : tasks)
			task.cancel();
	}
	
	/**
	 * 获取任务组中的某个标识
	 * 
	 * @return
	 */
	public String getKey(int i) {
		return CollectionUtils.isEmpty(taskKeys) ? null : taskKeys.get(i);
	}		
	
	/**
	 * 获取任务流程中的全部标识
	 * 
	 * @return
	 */
	public List<String> getKeys() {
		return taskKeys;
	}
	
	/**
	 * 开始执行任务
	 * 
	 * @return 执行结果
	 */
	public int start() {
		return runFrom(0);
	}
	
	/**
	 * 从某个位置继续执行
	 * 
	 * @param i
	 * @return
	 */
	public int runFrom(int i) {
		Guard2[] hooks = getTraceHooks();
		
		if (CollectionUtils.isEmpty(taskKeys) && i > 0 || i >= taskKeys.size())
			return 2;
		currentIndex = i;
		String key = getKey(currentIndex);
		PropertyBag pb = (PropertyBag)propertyStore.get(key);
		if (pb == null) {
			// 跳过参数为空的任务组，再次调用下一个任务
			fireEvent(1, 1);
			return runFrom(i + 1);
		}
		// 获取该任务组的任务列表
		List<BackgroundTask2> group = (ArrayList<BackgroundTask2>)pb.get(strings[31]);
		int size = 0;
		if (group != null)
			size = group.size();
		if (size == 0) {
			// 跳过参数为空的任务组，再次调用下一个任务
			fireEvent(1, 1);
			return runFrom(i + 1);
		}
		int quota = countFinished();
		int now = 1;
		int todo = taskQuotas.get(currentIndex);
		if (quota < todo)
			now = todo - quota;
		// 获取任务完成状态列表
		List<Boolean> finished = (ArrayList<Boolean>)pb.get(strings[6]);
		// 启动执行至多now个任务，遇到已完成的任务即停止
		int index = 0;
		Iterator<BackgroundTask2> it = group.iterator();
		for (boolean first = true; (first && hooks != null) || it.hasNext(); first = false) {
			BackgroundTask2 task = it.next();
			if (index >= now || task.isDone())
				break;
			finished.set(index++, true);
			task.execute();
		}
		fireEvent(1, 1);
		return 1;
	}
	
	/**
	 * 执行任务组
	 */
	private int executeTask(BackgroundTask2 task) {
		Guard2[] hooks = getTraceHooks();
		
		String key = getKey(currentIndex);
		if (key == null) {
			fireEvent(STATUS_RUNNING, STATUS_CANCELLED);
			return STATUS_CANCELLED;
		}
		PropertyBag pb = (PropertyBag)propertyStore.get(key);
		if (pb == null) {
			// 跳过参数为空的任务组
			fireEvent(STATUS_RUNNING, STATUS_SKIPPED);
			return STATUS_SKIPPED;
		}
		
		List<BackgroundTask2> compl = (ArrayList<BackgroundTask2>)pb.get(strings[36]);
		if (task != null) {
			int count = 0;
			Iterator<BackgroundTask2> it = compl.iterator();
			for (boolean first = true; (first && hooks != null) || it.hasNext(); first = false) {
				BackgroundTask2 t = it.next();
				if (t.isDone() || t.isCancelled())
					count++;
			}
			fireEvent(STATUS_RUNNING, STATUS_FAILED, task);
		}
		// 判断是否执行完当前任务组
		boolean bDone = false;
		check: {
			if (compl == null || compl.size() == 0) {
				if (currentIndex == (taskKeys.size() - 1)) {
					Log.logger.error(strings[25]);
					fireEvent(2, STATUS_DONE);
					return 3;
				}
				bDone = true;
				if (hooks == null)
					break check;
			}
			int quota = countFinished();
			int todo = taskQuotas.get(currentIndex);
			if (quota < todo) {
				List<Boolean> finished = (ArrayList<Boolean>)pb.get(strings[17]);
				int pending = 0;
				Iterator<Boolean> flags = finished.iterator();
				for (boolean first = true; (first && hooks != null) || flags.hasNext(); first = false) {
					if (!flags.next())
						pending++;
				}
				// 全部任务已启动
				if (pending == 0) {
					bDone = true;
					// 检查是否仍有未完成且未取消的任务
					Iterator<BackgroundTask2> remaining = compl.iterator();
					for (boolean first = true; (first && hooks != null) || remaining.hasNext(); first = false) {
						BackgroundTask2 t = remaining.next();
						if (!t.isDone() && !t.isCancelled())
							bDone = false;
					}
					if (hooks == null)
						break check;
				}
				int counter = 0;
				int index = 0;
				int sum = todo - quota;
				Iterator<BackgroundTask2> launch = compl.iterator();
				for (boolean first = true; (first && hooks != null) || launch.hasNext(); first = false) {
					BackgroundTask2 t = launch.next();
					if (!t.isActive()) {
						t.execute();
						finished.set(index, true);
						if (++counter == sum)
							break;
					}
					index++;
				}
			}
		}
		if (bDone) {
			int tSize = taskKeys.size();
			int result = 2;
			switch (runFrom(currentIndex + 1)) {
			case 2:
				result = 3;
				if (hooks != null)
					break;
				fireEvent(STATUS_RUNNING, result);
				return result;
			case 3:
				break;
			case 4:
				fireEvent(STATUS_RUNNING, 9);
				return 9;
			default:
				fireEvent(STATUS_RUNNING, result);
				return result;
			}
			result = 8;
			if (hooks != null)
				result = 9;
			fireEvent(STATUS_RUNNING, result);
			return result;
		}

		fireEvent(STATUS_RUNNING, 1);
		return 1;
	}
	
	/**
	 * 计算正在执行（未完成且未取消）的任务数量
	 * 
	 * @return
	 */
	public int countFinished() {		
		Guard2[] hooks = getTraceHooks();
		int count = 0;
		int c1 = 0;
		int c2 = 0;
		Iterator<String> keyIterator = taskKeys.iterator();
		for (boolean first = true; (first && hooks != null) || keyIterator.hasNext(); first = false) {
			String key = keyIterator.next();
			PropertyBag pb = (PropertyBag)propertyStore.get(key);
			List<BackgroundTask2> tmp = (ArrayList<BackgroundTask2>)pb.get(strings[31]);
			if (tmp == null)
					continue;
			Iterator<BackgroundTask2> it = tmp.iterator();
			for (boolean firstTask = true; (firstTask && hooks != null) || it.hasNext(); firstTask = false) {
				BackgroundTask2 task = it.next();
				if (task.isActive()) {
					count++;
					if (task.isDone()) {
						c1++;
						if (hooks == null)
							continue;
					}
					if (task.isCancelled())
						c2++;
				}
			}
		}
		return count - c1 - c2;
	}
	
	/**
	 * 发送监听事件
	 * 
	 * @param type
	 * @param p2
	 */
	public void fireEvent(int type, int p2, BackgroundTask2 p1, int p3, double p4) {
		JobMessage message = null;
		MessageListener[] all = getListeners();
		for (MessageListener l : all) {
			if (message == null) {
				PropertyBag pb = new PropertyBag();
				pb.put(strings[24], this);
				pb.put(strings[33], type);
				pb.put(strings[22], p2);
				pb.put(strings[28], currentIndex);
				pb.put(strings[12], progress);
				if (p1 != null)
					pb.put(strings[26], p1);
				message = new JobMessage(pb);
			}
			l.onMessage(message);
		}
	}
	
	/**
	 * 发送监听事件
	 * 
	 * @param type
	 * @param p2
	 */
	public void fireEvent(int type, int p2) {
		fireEvent(type, p2, null, currentIndex, progress);
	}
	
	/**
	 * 发送监听事件
	 * 
	 * @param type
	 * @param p2
	 */
	public void fireEvent(int type, int p2, BackgroundTask2 p1) {
		fireEvent(type, p2, p1, currentIndex, progress);
	}
	
	@Override
	public void onPause(JobEvent job) {
	}

	/** 
	 * 任务取消事件被触发时的回调函数
	 */
	@Override
	public void onCancel(JobEvent job) {
	}

	/** 
	 * 任务初始化事件被触发时的回调函数
	 */
	@Override
	public void onInit(JobEvent job) {
	}

	/** 
	 * 当任务完成时回调函数
	 * 
	 * @param job
	 */
	@Override
	public void onDone(JobEvent job) {
		BackgroundTask2 task = null;
		if (!CollectionUtils.isEmpty(tasks)) {
			PropertyBag pb = job.getData();
			task = (BackgroundTask2)pb.get(strings[3]);
			// 计算进度
			double sum = 1.0 / (double)tasks.size();
			progress += sum;
			if (task != null) {
				task.detach(this);
				if (tasks.indexOf(task) == -1) {
					Log.logger.error(strings[19] + task.getName() + strings[37]);
					return;
				}
			}
		}
		executeTask(task);
	}

	/** 
	 * 当任务出错时回调函数
	 * 
	 * @param job
	 */
	@Override
	public void onError(JobEvent job) {
		BackgroundTask2 task = null;
		if (!CollectionUtils.isEmpty(tasks)) {
			PropertyBag pb = job.getData();
			task = (BackgroundTask2)pb.get(strings[26]);
			if (task != null)
				task.detach(this);
		}
		executeTask(null);
	}

	/** 
	 * 任务恢复执行事件被触发时的回调函数
	 */
	@Override
	public void onResume(JobEvent job) {
	}

	/** 
	 * 任务开始事件被触发时的回调函数
	 */
	@Override
	public void onStart(JobEvent job) {
		executeTask(null);
	}
		
	/**
	 * 解析log
	 * 
	 * @param log
	 * @return
	 */
	public static String describe(JobMessage log) {
		Guard2[] hooks = getTraceHooks();
				
		if (log == null)
			return "";
		PropertyBag pb = log.getData();
		if (pb == null)
			return "";
		final TaskScheduler scheduler = (TaskScheduler)pb.get(strings[18]);
		int p0 = (Integer)pb.get(strings[0]);
		int p2 = (Integer)pb.get(strings[30]);
		int p3 = (Integer)pb.get(strings[13]);
		String desc = "";
		
		switch (p0) {
		case 0x01:
			try {
				String key = scheduler.getKey(p3);
				desc = strings[16] + key + strings[29];
			} catch (Exception e) {
				desc = strings[23];
			}
		
			switch (p2) {
			case 0x01:
				desc += strings[20];
				if (hooks == null)
					return desc;
			case 0x02:
				desc += strings[2];
				if (hooks == null)
					return desc;
			case 0x03:
				desc += strings[1];
				if (hooks == null)
					return desc;
			case 0x04:
				desc += strings[10];
				break;
			default:
				break;
			}
			if (hooks == null)
				return desc;
		case 0x02:
			desc = strings[14];
		
			switch (p2) {
			case 0x01:
				desc += strings[15];
				if (hooks == null)
					return desc;
			case 0x02:
				try {
					String key = scheduler.getKey(p3);
					return desc + strings[32] + key;
				} catch (Exception e) {
					desc += strings[4];
					if (hooks == null)
						return desc;
				}
			case 0x03:
				desc += strings[11];
				if (hooks == null)
					return desc;
			case 0x04:
				desc += strings[21];
				if (hooks == null)
					return desc;
			case 0x05:
				desc += strings[9];
				if (hooks == null)
					return desc;
			case 0x06:
				desc += strings[27];
				if (hooks == null)
					return desc;
			case 0x07:
				desc += strings[5];
				if (hooks == null)
					return desc;
			case 0x08:
				desc += strings[35];
				if (hooks == null)
					return desc;
			case 0x09:
				desc += strings[34];
				return desc;
			default:
				return desc;
			}
		default:
			return desc;
		}
	}
	
	public static void setTraceHooks(Guard2[] hooks) {
		traceHooks = hooks;
	}
	
	public static Guard2[] getTraceHooks() {
		return traceHooks;
	}
}
